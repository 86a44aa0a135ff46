/*
 * Renders each row with the component its TariffTreeNode supplies, or with the JLabel stored as
 * the root's user object, and with a loading label otherwise. It sets the foreground by state and,
 * for labels, a preferred size that fits multi-line text split on <br> tags.
 */
package seltevo.billing.module.tariff;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class TariffTreeRenderer implements TreeCellRenderer
{

    private static final Color unEditableColor = new Color(168,168,168);
    private static final Color findColor = Color.blue;
    private static final Color selectionColor = Color.red;
        public TariffTreeRenderer()
        {
        }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        Component comp = new JLabel("Загрузка..");
        boolean wasFind = false;

        if( value instanceof DefaultMutableTreeNode )
        {
            Object node = ((DefaultMutableTreeNode)value).getUserObject();
            if( node instanceof TariffTreeNode )
            {
                wasFind = ((TariffTreeNode)node).wasFind();
                // The node's own view component is returned and recoloured in place, not a copy.
                comp = ((TariffTreeNode)node).getView();
                if( ((TariffTreeNode)node).getEditable() ) comp.setForeground(Color.black);
                else comp.setForeground(unEditableColor);
            }else if( node instanceof JLabel )
            {
                comp = (JLabel)node;
                comp.setForeground( Color.black );
            }
        }

        // Later colours win: the find mark (blue) over selection (red), and selection over black
        // or grey for editable or non-editable nodes.
        if(selected) comp.setForeground(selectionColor);

        if(wasFind)
        {
            comp.setForeground(findColor);
        }


        if( comp instanceof JLabel )
        {
            JLabel label = (JLabel)comp;
            String text = label.getText();
            int max_w = 0;

            FontMetrics fm = label.getFontMetrics( label.getFont() );

            Pattern pt = Pattern.compile("<br>");


            String[] lines = pt.split(text);
            int lineCount = lines.length;

            for(int i = 0; i < lineCount; i++)
            {
                int w = fm.stringWidth( lines[i] );

                if(w > max_w) max_w = w;
            }



            // Width is the widest line plus 30; height is 20 plus one font height for each extra
            // line, e.g. a two-line label in a font 15 pixels high gets height 35.
            label.setPreferredSize( new Dimension(max_w+30, 20+(fm.getHeight()*(lineCount-1)) ));
        }

        comp.repaint();

        return comp;
    }
}
