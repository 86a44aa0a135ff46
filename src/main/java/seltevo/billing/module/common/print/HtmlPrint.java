package seltevo.billing.module.common.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JEditorPane;

public class HtmlPrint {
public HtmlPrint(JEditorPane pane) {
    PrinterJob printerJob = PrinterJob.getPrinterJob();
    PageFormat pageFormat = new PageFormat();
    Paper paper = new Paper();
    // Sizes are in points (1/72 inch): 604.8 x 864.0 is 8.4 x 12 inches, with a 0.8 inch margin on
    // every side (57.6 + 489.6 + 57.6 = 604.8).
    paper.setSize(604.8, 864.0);
    paper.setImageableArea(57.6, 57.6, 489.6, 748.8);

    pageFormat.setPaper(paper);

    // Creación del "orientador" y de la propia página.
    JComponentVista comp_vista = new JComponentVista(pane, pageFormat);

    // Hacemos que el ancho de la vista se adapte al ancho del papel
    comp_vista.scaleToFitX();

    // Asociamos la vista al objeto printerJob
    printerJob.setPageable(comp_vista);

    // Imprimimos
    try {
      // Printing only happens if the user confirms the dialog; cancelling prints nothing and
      // raises no error.
      if (printerJob.printDialog()) {
        printerJob.print();
      }
    } catch (PrinterException e) {
      e.printStackTrace();
    }
  }
}
