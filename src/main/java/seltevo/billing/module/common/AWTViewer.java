/*
 * Swing panel that lays out an XSL-FO document with FOP, shows one rendered page at a time as an
 * image, and lets the user change zoom, move between pages and print. setData must run first: it
 * configures FOP, makes fo:root the document element, renders through the AWTRenderer kept in
 * renderer and fills the zoom list. Zoom changes go through setScale, which re-renders page 0 and
 * resets the page control. Page-control events call showPage, and the print button hands the same
 * renderer to a PrinterJob.
 */
package seltevo.billing.module.common;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.Options;
import org.apache.fop.configuration.Configuration;
import org.apache.fop.messaging.MessageHandler;
import org.apache.fop.render.awt.AWTRenderer;
import org.apache.fop.viewer.SecureResourceBundle;
import org.apache.fop.viewer.Translator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.XMLReader;

/**
 * <b>Viewer</b><br>
 * uses the FOP AWTRenderer
 * <li> Renders a document and shows its pages in a panel
 */
public class AWTViewer extends JPanel
{
    private final String TRANSLATION_PATH =
            "/org/apache/fop/viewer/resources/resources.ru";
    /**
     * Set only by setData; before that showPage and setScale throw NullPointerException, and print
     * returns false.
     */
    private AWTRenderer renderer = null;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JLabel previewImageLabel = new JLabel();
    JComboBox scale = new JComboBox();
    JButton jButton1 = new JButton();
    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    /**
     * Page navigation control; its current value is 1-based, while showPage takes a 0-based page
     * index.
     */
    BGControlPanel_11 pages = new BGControlPanel_11();

    public AWTViewer()
    {
        // If building the components throws, the trace is printed and the panel keeps whatever was
        // added before the failure.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        jPanel1.setLayout(gridBagLayout2);
        jLabel1.setText(" Размер: ");
        jButton1.setText("Печать");
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton1_actionPerformed(e);
            }

        });
        previewImageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        scale.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                scale_itemStateChanged(e);
            }

        });
        pages.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                pages_propertyChange(e); 
            }
            
        });
        // The outer grid puts the toolbar in row 0 with no vertical weight and the scroll pane in
        // row 1 with weight 1.0 both ways, so resizing only grows the page area; toolbar columns 0
        // to 3 hold the page control, print button, label and zoom combo.
        this.add(
                jScrollPane1,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(
                jPanel1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(
                jLabel1,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(
                scale,
                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(
                jButton1,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10), 0, 0));
        jPanel1.add(
                pages,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10), 0, 0));
        // The page image is a centered label inside the scroll pane, so large zooms scroll instead
        // of being cut off.
        jScrollPane1.getViewport().add(previewImageLabel, null);
    }

    // Подготовка документа к показу
    public void setData(File optionsFile, Document doc) throws Exception
    {
        URL      baseDirURL = this.getClass().getResource("/");
        String baseDir = "file://"+baseDirURL.getPath();
        Configuration.put("fontBaseDir", baseDir);
        InputStream is = getClass().getResourceAsStream("/conf/userconfig.xml");
        // Constructing Options reads /conf/userconfig.xml into FOP's settings; the object itself
        // is not kept.
        new Options(is);
        
        ConsoleLogger logger = new ConsoleLogger(ConsoleLogger.LEVEL_DEBUG);
        MessageHandler.setScreenLogger(logger);
        
        Driver driver = new Driver();
        driver.setLogger(logger);
        Translator translation = getResourceBundle(TRANSLATION_PATH);
        this.renderer = new AWTRenderer(translation);
        // The incoming DOM wraps the FO tree in a data element, which is swapped for the first
        // fo:root under it so FOP renders fo:root as the document element. removeChild needs data
        // to be a direct child of the document node.
        Element data = Utils.getElement(doc, "data");
        Element el = (Element)data.getElementsByTagName("fo:root").item(0);
        doc.removeChild(data);
        doc.appendChild(el);
        driver.setErrorDump(true);
        driver.setRenderer(this.renderer);
        driver.render(doc);
        // The list is filled only after the renderer is set and the document rendered, because
        // adding the first item selects it and fires an item event that calls setScale. Selecting
        // "100" fires another, leaving the view at 100 percent.
        scale.removeAllItems();
        scale.addItem("25");
        scale.addItem("50");
        scale.addItem("75");
        scale.addItem("100");
        scale.addItem("125");
        scale.addItem("150");
        scale.addItem("175");
        scale.addItem("200");
        scale.setSelectedItem("100");
        this.renderer.setScaleFactor(100);
    }

    /**
     * If no image comes back, the label keeps the previous page. The border ends at width-1 and
     * height-1 because drawRect covers one pixel more than its size; a 600 by 800 image gets a
     * rectangle from 0,0 to 599,799.
     */
    public void showPage(int page)
    {
        this.renderer.render(page);
        BufferedImage bufferedImage = this.renderer.getLastRenderedPage();
        if (bufferedImage != null) {
            Graphics g = bufferedImage.getGraphics();
            g.setColor(Color.black);
            g.drawRect(0, 0, bufferedImage.getWidth()-1, bufferedImage.getHeight()-1);
            previewImageLabel.setIcon(new ImageIcon(bufferedImage));
        }
	}
    
    // Изменить масштаб показа
    public void setScale(double d)
    {
        // Keeps the combo in step with values set from outside; a value not among the eight
        // entries, such as 60, leaves the combo unchanged but is still applied below.
        if (d == 25)
            scale.setSelectedIndex(0);
        else if (d == 50)
            scale.setSelectedIndex(1);
        else if (d == 75)
            scale.setSelectedIndex(2);
        else if (d == 100)
            scale.setSelectedIndex(3);
        else if (d == 125)
            scale.setSelectedIndex(4);
        else if (d == 150)
            scale.setSelectedIndex(5);
        else if (d == 175)
            scale.setSelectedIndex(6);
        else if (d == 200)
            scale.setSelectedIndex(7);

        // Every zoom change returns to the first page and resets the page control to 1 of the page
        // count.
        this.renderer.setScaleFactor(d);
        this.showPage(0);
        pages.setCurrentValue(1);
        pages.setMaxValue(renderer.getNumberOfPages());
    }


    void jButton1_actionPerformed(ActionEvent e)
    {
        this.print();
    }
    
    // Печать документа
    public boolean print()
    {
        // Returns false when no document has been set, when the user cancels the dialog, or when
        // printing fails; the renderer supplies the pages.
        if (renderer == null)
            return false;
        PrinterJob printJob = PrinterJob.getPrinterJob();
        printJob.setPageable(this.renderer);
        if (printJob.printDialog()) {
            try
            {
                printJob.print();
                return true;
            }
            catch (PrinterException ex)
            {
                ex.printStackTrace();                
                return false;
            }
        }
        return false;
    }
    
    void scale_itemStateChanged(ItemEvent e)
    {
        // A selection change fires DESELECTED for the old item and SELECTED for the new one; only
        // the latter is acted on, so each change renders once. The text is parsed as a percentage,
        // "125" giving 125.0.
        if(e.getStateChange()==ItemEvent.DESELECTED)
            return; 
        String item = (String)scale.getSelectedItem();
        if (item != null)
            this.setScale(new Double(item).doubleValue());
    }

    private XMLReader createParser() throws Exception
    {
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        saxParserFactory.setNamespaceAware(true);
        SAXParser parser = saxParserFactory.newSAXParser();
        return parser.getXMLReader();

    }
    
    private SecureResourceBundle getResourceBundle(String resourceBundleId)
    {
        InputStream inStream = null;

        try
        {
            // If the bundle is not found, the text after the last dot is replaced with "ru" and
            // the lookup retried; if that also fails, the exception is printed and the bundle is
            // built from a null stream.
            URL url = getClass().getResource(resourceBundleId);

            if (url == null)
            {
                resourceBundleId = resourceBundleId.substring(0,
                        resourceBundleId.lastIndexOf("."))
                        + ".ru";
                url = getClass().getResource(resourceBundleId);
            }

            inStream = url.openStream();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return new SecureResourceBundle(inStream);
    }


    void pages_propertyChange(PropertyChangeEvent e)
    {
        // The name is matched as a substring of the four navigation names joined together;
        // "toNext" is found at index 13. A control value of 3 shows page index 2.
        if ("toFirsttoPrevtoNexttoLast".indexOf(e.getPropertyName()) >= 0)
        {
            showPage(pages.getCurrentValue()-1);
        }
    }
}
