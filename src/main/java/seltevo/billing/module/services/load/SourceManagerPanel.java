/*
 * Draws a 31-day by 24-hour grid in which each cell's colour shows which of five per-day hour bit
 * masks have that hour set, and lets the user mark a rectangular block of cells with the mouse.
 * setData fills the five masks from the child nodes of a DOM node, and setViewMode picks which
 * masks count when painting. A left press sets an anchor cell, dragging stretches the block from
 * it, and getSelectArea reports the block in day and hour units. A right press opens a popup whose
 * items only fire property change events, leaving the work to registered listeners.
 */
package seltevo.billing.module.services.load;

import seltevo.billing.module.common.Request;
import seltevo.billing.module.common.Utils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SourceManagerPanel extends JPanel
{
  /**
   * cursorX is the 1-based day column of the selection's top-left cell and cursorY is its 0-based
   * hour row. pX/pY hold the last dragged-to cell, so a repaint happens only when the cell
   * changes. aX/aY hold the pressed cell, the anchor a drag spans from.
   */
  private int cursorX=1,cursorY=0,pX=1,pY=0,aX=1,aY=0;
  /**
   * Selection size in cells: width counts days and height counts hours, each at least 1.
   */
  private int selectAreaW=1,selectAreaH=1;
  /**
   * Side of one cell in pixels; every pixel-to-cell conversion divides by it.
   */
  private int size=15;
  private int indent=5;
  private int ruleWidth=20;
  private int graphWidth=0;
  private int graphHeight=0;
  
  private Font ruleFont=new Font("",Font.PLAIN,10);
  private Font dataFont=new Font("",Font.BOLD,12);

  private Request request=new Request();  

  private String dataText="";

  private JPopupMenu popup=new JPopupMenu();
  
  /**
   * Visibility flags for v1 to v5 in that order, set by setViewMode.
   */
  private boolean[] checkboxes=new boolean[]{true,true,true,true,true};
    
  /**
   * Hour bit masks per day, indexed by day number 1 to 31; bit h means hour h, and paint never
   * reads index 0.
   */
  private int[] v1=new int[32],v2=new int[32],v3=new int[32],v4=new int[32],v5=new int[32];

  public SourceManagerPanel()
  {
    // With size 15 and ruleWidth 20 the grid is 485 by 380 pixels, so the preferred size is 495 by
    // 400.
    graphWidth=31*size+ruleWidth;
    graphHeight=24*size+ruleWidth;

    setPreferredSize(new Dimension(graphWidth+2*indent,graphHeight+4*indent));
 
    ActionListener al=new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        popupMenu_actionPerformed((JMenuItem)e.getSource());
      }
    };

    JMenuItem item=new JMenuItem("Добавить в загрузку (текущий источник)");
    item.setActionCommand("load");
    item.addActionListener(al);
    popup.add(item);

    item=new JMenuItem("Добавить в загрузку (все источники)");
    item.setActionCommand("loadAll");
    item.addActionListener(al);
    popup.add(item);

    item=new JMenuItem("Удалить из загрузки (текущий источник)");
    item.setActionCommand("deleteLoad");
    item.addActionListener(al);
    popup.add(item);

    item=new JMenuItem("Удалить из загрузки (все источники)");
    item.setActionCommand("deleteLoadAll");
    item.addActionListener(al);
    popup.add(item);

    popup.addSeparator();
    
    item=new JMenuItem("Добавить в обработку (текущий источник)");
    item.setActionCommand("proccess");
    item.addActionListener(al);
    popup.add(item);

    item=new JMenuItem("Добавить в обработку (все источники)");
    item.setActionCommand("proccessAll");
    item.addActionListener(al);
    popup.add(item);

    item=new JMenuItem("Удалить из обработки (текущий источник)");
    item.setActionCommand("deleteProccess");
    item.addActionListener(al);
    popup.add(item);

    item=new JMenuItem("Удалить из обработки (все источники)");
    item.setActionCommand("deleteProccessAll");
    item.addActionListener(al);
    popup.add(item);

    popup.addSeparator();
    
    item=new JMenuItem("Установить метку (текущий источник)");
    item.setActionCommand("label");
    item.addActionListener(al);
    popup.add(item);

    item=new JMenuItem("Установить метку (все источники)");
    item.setActionCommand("labelAll");
    item.addActionListener(al);
    popup.add(item);
    
    item=new JMenuItem("Удалить метку (текущий источник)");
    item.setActionCommand("deleteLabel");
    item.addActionListener(al);
    popup.add(item);

    item=new JMenuItem("Удалить метку (все источники)");
    item.setActionCommand("deleteLabelAll");
    item.addActionListener(al);
    popup.add(item);

    
    enableEvents(AWTEvent.KEY_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }
  
  /**
   * Only drags are handled here; other motion events go to the superclass.
   */
  protected void processMouseMotionEvent(MouseEvent e)
  {        
    if(e.getID()!=MouseEvent.MOUSE_DRAGGED)
    {
     super.processMouseMotionEvent(e);
     return;               
    }

    Point p=e.getPoint();

    // Only x is shifted by indent, because the grid starts at indent+ruleWidth horizontally but at
    // ruleWidth vertically.
    int x=p.x-indent-ruleWidth,y=p.y-ruleWidth;

    if(x>0 && x<31*size && y>0 && y<24*size)
    {
     boolean changed=false;

     // Pixel offset 75 gives day 75/15+1 = 6; vertical offset 40 gives hour 2.
     x=x/size+1;
     y=y/size;

     if(pX!=x)
     {
      // The selection spans from the anchor to the pointer: right of or below the anchor it starts
      // at the anchor, left of or above it it starts at the pointer and ends at the anchor.
      if(x-aX>=0){ selectAreaW=(x-aX)+1;cursorX=aX;}
      else{ selectAreaW=(aX-x)+1;cursorX=x;}
      pX=x;changed=true;
     }

     if(pY!=y)
     {
      if(y-aY>=0){ selectAreaH=(y-aY)+1;cursorY=aY;}
      else{ selectAreaH=(aY-y)+1;cursorY=y;}
      pY=y;changed=true;
     }

     if(changed) repaint();
    }
  }

  protected void processMouseEvent(MouseEvent e)  {
 
    super.processMouseEvent(e);

    // Every mouse event repaints, including releases and clicks that change nothing.
    repaint();

    if(e.getID()!=MouseEvent.MOUSE_PRESSED) return;

    Point p=e.getPoint();

    int mods = e.getModifiers();
    
    if((mods&InputEvent.BUTTON1_MASK)>0) {
     // Any left press clears the text drawn under the grid, even outside the grid.
     dataText="";
     int x=p.x-indent-ruleWidth,y=p.y-ruleWidth;

     // A left press inside the grid collapses the selection to the single cell under the pointer,
     // which becomes the anchor and the last dragged-to cell.
     if(x>0 && x<31*size && y>0 && y<24*size) {
      selectAreaW=1;selectAreaH=1;
      cursorX=x/size+1;cursorY=y/size;
      aX=cursorX;aY=cursorY;pX=cursorX;pY=cursorY;
      repaint();
     }
    }
    else if((mods&InputEvent.BUTTON3_MASK)>0) {
      // The popup opens at the press point wherever it falls, without changing the selection.
      popup.show(e.getComponent(), p.x, p.y);
    }
  }

  protected void processKeyEvent(KeyEvent e) {
    super.processKeyEvent(e);
  }

  /**
   * Maps each item's action command to a property name and fires it with old value "" and the item
   * as new value; because a menu item never equals "", the event is always delivered.
   */
  private void popupMenu_actionPerformed(JMenuItem item) {
    String actionCommand = item.getActionCommand();
    
    if ("load".equals(actionCommand)) {
      firePropertyChange("sourceLoad","",item);
    }
    else if ("loadAll".equals(actionCommand)) {
      firePropertyChange("sourceLoadAll","",item);
    }
    else if ("deleteLoad".equals(actionCommand)) {
      firePropertyChange("deleteLoad","",item);
    }
    else if ("deleteLoadAll".equals(actionCommand)) {
      firePropertyChange("deleteLoadAll","",item);
    }
    else if ("proccess".equals(actionCommand)) {
      firePropertyChange("sourceProccess","",item);
    }
    else if ("proccessAll".equals(actionCommand)) {
      firePropertyChange("sourceProccessAll","",item);
    }
    else if ("deleteProccess".equals(actionCommand)) {
      firePropertyChange("deleteProccess","",item);
    }
    else if ("deleteProccessAll".equals(actionCommand)) {
      firePropertyChange("deleteProccessAll","",item);
    }
    else if ("delete".equals(actionCommand)) {
      firePropertyChange("deleteProccess","",item);
    }
    else if ("label".equals(actionCommand)) {
      firePropertyChange("addLabel","",item);
    }
    else if ("labelAll".equals(actionCommand)) {
      firePropertyChange("addLabelAll","",item);
    }
    else if ("deleteLabel".equals(actionCommand)) {
      firePropertyChange("deleteLabel","",item);
    }
    else if ("deleteLabelAll".equals(actionCommand)) {
      firePropertyChange("deleteLabelAll","",item);
    }    
    repaint();
  }

  /**
   * All five arrays are cleared first, so days missing from the node read as zero and a null or
   * childless node blanks the grid.
   */
  public void setData(Node info)
  {
    for(int i=0;i<v1.length;i++)
    {
     v1[i]=0;v2[i]=0;v3[i]=0;v4[i]=0;v5[i]=0;
    }

    if(info!=null && info.hasChildNodes())
    {
      NodeList list=info.getChildNodes();
      for(int j=0;j<list.getLength();j++)
      {
       Node node=list.item(j);

       // A node without an id attribute gets day 0, a slot paint never shows.
       String id=Utils.getAttributeValue(node,"id","0");int day=Utils.parseIntString(id,0);

       String value=Utils.getAttributeValue(node,"v1","0");v1[day]=Utils.parseIntString(value,0);
       value=Utils.getAttributeValue(node,"v2","0");v2[day]=Utils.parseIntString(value,0);
       value=Utils.getAttributeValue(node,"v3","0");v3[day]=Utils.parseIntString(value,0);
       value=Utils.getAttributeValue(node,"v4","0");v4[day]=Utils.parseIntString(value,0);
       value=Utils.getAttributeValue(node,"v5","0");v5[day]=Utils.parseIntString(value,0);
      }
    }

    repaint();
  }


  public String getToolTipText(MouseEvent e)
  {
   return super.getToolTipText(e);
  }

  /**
   * x is the 1-based first day, y the 0-based first hour, width and height in cells; pressing day
   * 3 hour 5 and dragging to day 6 hour 2 gives (3,2,4,4).
   */
  public Rectangle getSelectArea(){ return new Rectangle(cursorX,cursorY,selectAreaW,selectAreaH);}

  /**
   * Paints in layers: background, cell colours, grid lines with labels, the selection frame, then
   * dataText.
   */
  public void paint(Graphics g)
  {
    g.setColor(UIManager.getColor("Panel.background"));
    g.fillRect(0,0,getSize().width,getSize().height);
    
    g.setColor(Color.white);    
    
    int hourBit=0,color=0;    
    
    // each shown value set whose bit is set for the hour drops its own color part from the cell
    for(int d=1;d<32;d++) {
      for(int h=0;h<24;h++) {
        // A part is dropped only when its bit is set and its set is shown; with no bits set the
        // parts OR to 0xF0F0F0, light grey, and with all five set and shown the cell is black.
        hourBit=1<<h;color=0;
        color|=(((v1[d]&hourBit)>0 && checkboxes[0])?0:0x801020);
        color|=(((v2[d]&hourBit)>0 && checkboxes[1])?0:0x008040);
        color|=(((v3[d]&hourBit)>0 && checkboxes[2])?0:0x100080);
        color|=(((v4[d]&hourBit)>0 && checkboxes[3])?0:0x204000);
        color|=(((v5[d]&hourBit)>0 && checkboxes[4])?0:0x402010);

        g.setColor(new Color(color));
        g.fillRect(indent+ruleWidth+(size)*(d-1),ruleWidth+size*(h),size,size);        
      }
    }
    
    g.setFont(ruleFont);

    FontMetrics metrics=g.getFontMetrics();    
    
    int linePos=0;
    
    g.setColor(Color.black);

    for(int x=0;x<32;x++)
    {
      linePos=indent+ruleWidth+x*size;
      g.drawLine(linePos,ruleWidth,linePos,graphHeight);
      // Line x is the right edge of day x, so its label is centred half a cell to the left, over
      // that day's column.
      if(x>0) g.drawString(x+"",linePos-size/2-metrics.stringWidth(x+"")/2,ruleWidth-metrics.getDescent());
    }                      

    for(int y=0;y<25;y++)
    {
      linePos=ruleWidth+y*size;
      g.drawLine(indent+ruleWidth,linePos,indent+graphWidth,linePos);
      if(y<24){
       // Hours are zero-padded to two digits and right-aligned just left of the grid.
       String label=(y<10?"0"+y:y+"");
       g.drawString(label,indent+ruleWidth-metrics.getDescent()-metrics.stringWidth(label),ruleWidth+y*size+size/2+metrics.getAscent()/2-metrics.getLeading());
      }
    }
      
    // The frame lies one pixel outside the selected cells on each side, so it is not hidden under
    // the grid lines.
    g.drawRect(indent+ruleWidth+size*(cursorX-1)-1,ruleWidth+size*(cursorY)-1,selectAreaW*size+2,selectAreaH*size+2);
       
    g.setFont(dataFont);
    // The baseline is one row below the grid's bottom edge at ruleWidth+24*size.
    g.drawString(dataText,ruleWidth+indent,ruleWidth+size*25);
  }

  /**
   * A hidden set never removes its colour part, so its bits stop showing at once after the
   * repaint.
   */
  public void setViewMode(boolean showV1,boolean showV2,boolean showV3,boolean showV4,boolean showV5) {
    checkboxes[0]=showV1;
    checkboxes[1]=showV2;
    checkboxes[2]=showV3;
    checkboxes[3]=showV4;
    checkboxes[4]=showV5;
    
    repaint();
  }
}
