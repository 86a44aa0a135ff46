/*
 * A canvas that draws a row of cells, one per step from a start value to an end value, with a
 * label above each, and lets the mouse toggle them. The selection is exchanged as a long bitmask:
 * setData unpacks bit i into cell i, and getData packs the cells back. Clicks, and mouse moves
 * with Shift held, go through AreaMaker, which rebuilds the same cell layout that paint uses so
 * that hits match the drawn cells.
 */
package seltevo.billing.module.common;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class Editor extends Canvas {
    private Font font = null;
    private FontMetrics fontMetrics = null;
    private int startValue = 1;
    private int endValue = 1;
    private int stepValue = 1;
    
    private boolean[] selected = null;
    private int count = 1;

    class AreaMaker {
        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        int cw = 0;
        int offsetX = 0;
        // the cell last toggled, so a move within it toggles it no more
        int last = -1;

        public void makeArea(MouseEvent e) {
            if(!inArea(e)) {
                last = -1;
                return;
            }
            // With a width of 100 and count 3, cw is 33 and offsetX is 0, so x = 70 lands in
            // column 2.
            int c = (x-offsetX)/cw; //column
            // the right edge may fall past the last cell
            if(c >= selected.length) {
                return;
            }
            // Clicks always toggle; only repeated moves inside the same cell are ignored.
            if(e.getID() == MouseEvent.MOUSE_MOVED && c == last) {
                return;
            }
            last = c;
            selected[c] = !selected[c];
            repaint();
        }

        private boolean inArea(MouseEvent e) {
            x = e.getX();
            y = e.getY();
            w = getSize().width;
            h = getSize().height;
            cw = w/count;
            offsetX = (w-count*cw)/2;
            
            // Only the lower half of the canvas, where the cells are drawn, counts; the label
            // strip above does not.
            if(y< h/2+1 || y>h-1) { //cell row
                return false;
             }
            if(x<offsetX ||x>w-offsetX) {
                return false;
            }
            return true;
        }
    }

    public Editor() {
        font = new Font("", Font.PLAIN, 10);
        // Starts as a single unselected cell, which paint leaves blank.
        setData(1, 1, 1, 0);

        final AreaMaker am = new AreaMaker();

        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                // Holding Shift while moving toggles each cell the pointer passes over, once per entry.
                if(e.isShiftDown()) am.makeArea(e);
            }
        });
        
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                am.makeArea(e);
            }
        });
     }

     public void setData(int startValue, int endValue, int stepValue, long value){
        this.startValue = startValue;
        this.endValue = endValue;
        this.stepValue = stepValue;
        // stepValue must not be zero. With start 1, end 12 and step 3 there are (11/3)+1 = 4
        // cells.
        selected = new boolean[(endValue-startValue)/stepValue+1];
        count =(endValue-startValue)/stepValue+1;
        for(int i=0; i<selected.length; i++) {
            // Bit i of value selects cell i; bits at or past count are ignored.
            if( (value & (long)Math.pow(2, i)) >0) {
                selected[i] = true;
            }
        }
        repaint();
     }

     public long getData() {
      long value = 0;

      for(int i=0; i<selected.length; i++) {
          if(selected[i])
              value |= (long)Math.pow(2, i);
      }

     return value;
    }

    public void paint(Graphics g) {
        // A single-cell range draws nothing.
        if(count==1 ) return;

        g.setFont(font);
        fontMetrics = g.getFontMetrics(font);    
        
        int w = getSize().width;
        int h = getSize().height;
        int cw = w/count;
        int offsetX = (w-count*cw)/2;
        int value = startValue;
        String title;
        
        for(int i=0; i<count; i++) {
            // With a step above 1 each label is a range: start 1, step 3 gives "1 - 3", "4 - 6"
            // and so on.
            title = value+"";
            value += stepValue;
                if(stepValue>1)
                    title +=" - "+(value-1);
            
            g.setColor(Color.black); 
            // The label is centred in its cell, with its baseline just above the middle of the
            // canvas.
            g.drawString(title, offsetX+1+i*cw +(cw-fontMetrics.stringWidth(title))/2, h/2-1);
            g.setColor(selected[i]? Color.blue : Color.white); 
            // Selected cells are filled blue and others white, with a one-pixel gap on each side.
            g.fillRect(offsetX+i*cw+1, h/2 +1, cw-2, h/2-2);
        }
    }
 }
