package seltevo.billing.module.common;

import javax.swing.JTextArea;

/**
 * Plain text editor for module and task configurations.
 */
public class ConfigEditorPane extends JTextArea {
}
