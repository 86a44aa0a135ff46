package seltevo.billing.module.common;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel painting an image from the classpath; its preferred size is the image size.
 */
public class BackgroundPanel extends JPanel {
  private Image image = null;

  /**
   * A missing resource leaves the panel unchanged. ImageIcon waits until the image is loaded, so
   * its size is known here.
   */
  public void setImage(String path) {
    // A path without a leading "/" is resolved relative to this class's package.
    URL url = BackgroundPanel.class.getResource(path);
    if (url == null) return;
    image = new ImageIcon(url).getImage();
    setPreferredSize(new Dimension(image.getWidth(this), image.getHeight(this)));
    repaint();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (image != null) {
      // Drawn at natural size at the top left, not scaled to the panel.
      g.drawImage(image, 0, 0, this);
    }
  }
}
