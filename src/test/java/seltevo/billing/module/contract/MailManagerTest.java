/*
 * Tests the mail manager's template list and editor against a setup fetched once with
 * StandIn.setup. The template helper fills in a new template's subject and text, ticks the list
 * node with id 3 and saves with the ok command, so every created template starts linked to that
 * list. Message boxes go through ContractManagerTest.answered, which returns their text. The tests
 * cover save, edit, cancel and delete, a save the server refuses, text loaded from a file, and
 * paging at twenty rows per page.
 */
package seltevo.billing.module.contract;

import static org.junit.Assert.*;
import static seltevo.billing.module.contract.ContractManagerTest.answered;
import static seltevo.billing.StandIn.command;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.ModTreeNode;
import seltevo.billing.module.common.SetupData;

/**
 * The mail manager against the stand-in: templates new, edit, delete, listed by pages.
 */
public class MailManagerTest {

    /**
     * Set by signIn before any test runs and shared by all of them.
     */
    static SetupData setup;

    @BeforeClass
    public static void signIn() throws Exception {
        setup = StandIn.setup();
    }

    static ModTreeNode list(MailManager mail, int id) {
        // Looks up a mailing list's tree node by id in the editor's mail map, with the key boxed
        // as an Integer.
        return (ModTreeNode) mail.mailManagerEditor.mail.get(new Integer(id));
    }

    static void template(MailManager mail, String subject, String text) {
        mail.newItem();
        mail.mailManagerEditor.subject.setText(subject);
        mail.mailManagerEditor.text.setText(text);
        // Only list 3 is ticked, so a later edit opens with list 3 selected and list 2 not.
        list(mail, 3).setSel(true);
        mail.bGControlPanel_02_actionPerformed(command("ok"));
    }

    @Test
    public void templateNewEditDelete() throws Exception {
        MailManager mail = new MailManager(null, setup);
        template(mail, "Акция", "Скидки\n\nдо конца месяца");
        // A successful save hides the editor panel, and the newest template shows as row 0.
        assertFalse(mail.editorPanel.isVisible());
        assertEquals("Акция", mail.table.getValueAt(0, 1));

        mail.table.setRowSelectionInterval(0, 0);
        mail.editItem();
        assertTrue(mail.editorPanel.isVisible());
        assertEquals("Акция", mail.mailManagerEditor.subject.getText());
        assertEquals("Скидки\n\nдо конца месяца", mail.mailManagerEditor.text.getText());
        assertTrue(list(mail, 3).isSel());
        assertFalse(list(mail, 2).isSel());
        mail.mailManagerEditor.subject.setText("Акция недели");
        list(mail, 2).setSel(true);
        mail.bGControlPanel_02_actionPerformed(command("ok"));
        assertEquals(1, mail.table.getRowCount());
        assertEquals("Акция недели", mail.table.getValueAt(0, 1));
        mail.table.setRowSelectionInterval(0, 0);
        mail.editItem();
        // After list 2 is added and saved, reopening shows both lists ticked, so a save keeps the
        // earlier selection. The cancel that follows closes the editor without saving.
        assertTrue(list(mail, 2).isSel() && list(mail, 3).isSel());
        mail.bGControlPanel_02_actionPerformed(command("cancel"));

        // A closed confirmation deletes nothing.
        mail.table.setRowSelectionInterval(0, 0);
        answered(mail::deleteItem, JOptionPane.CLOSED_OPTION);
        assertEquals(1, mail.table.getRowCount());
        mail.table.setRowSelectionInterval(0, 0);
        assertEquals("Вы уверены, что хотите удалить рассылку ?", answered(mail::deleteItem, JOptionPane.YES_OPTION));
        assertEquals(0, mail.table.getRowCount());

        // A refused save is shown and keeps the editor open with the edits.
        template(mail, "Новости", "текст");
        mail.table.setRowSelectionInterval(0, 0);
        mail.editItem();
        mail.mailManagerEditor.subject.setText("Новости недели");
        // The template row is deleted straight from the server's mail_templates table, using the
        // id in table column 0, so the next save targets a missing row and is refused.
        StandIn.server().store.table("mail_templates").delete(Integer.parseInt(mail.table.getValueAt(0, 0).toString()));
        assertEquals("Рассылка не найдена", answered(() -> mail.bGControlPanel_02_actionPerformed(command("ok")), JOptionPane.OK_OPTION));
        // After the refusal message, the editor is still open with the unsaved subject. Cancel
        // then closes it.
        assertTrue(mail.editorPanel.isVisible());
        assertEquals("Новости недели", mail.mailManagerEditor.subject.getText());
        mail.bGControlPanel_02_actionPerformed(command("cancel"));
    }

    @Test
    public void textLoadedFromFileKeepsEveryLine() throws Exception {
        File file = File.createTempFile("mail", ".txt");
        file.deleteOnExit();
        StringBuilder text = new StringBuilder();
        // Forty lines, each ending in a newline, are written as US-ASCII. The text area must equal
        // them exactly, including the final newline.
        for (int i = 1; i <= 40; i++) text.append("line ").append(i).append('\n');
        Files.write(file.toPath(), text.toString().getBytes("US-ASCII"));
        MailManager mail = new MailManager(null, setup);
        // set_actionPerformed opens a file chooser in a dialog and waits on it, so it is started
        // as a task. The file is then selected and approved on the event thread through
        // invokeAndWait.
        FutureTask<Void> t = StandIn.start(() -> mail.mailManagerEditor.set_actionPerformed(null));
        JFileChooser chooser = StandIn.find(Card.window(JDialog.class), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        t.get();
        assertEquals(text.toString(), mail.mailManagerEditor.text.getText());
    }

    @Test
    public void templatesListedByPages() throws Exception {
        MailManager mail = new MailManager(null, setup);
        // 21 templates at 20 per page give a maximum page of 2. Page 1 lists the newest first, so
        // Письмо 21 is row 0. Page 2, after setData reloads, holds only Письмо 1.
        for (int i = 1; i <= 21; i++) template(mail, "Письмо " + i, "текст");
        assertEquals(2, mail.page.getMaxValue());
        assertEquals(20, mail.table.getRowCount());
        assertEquals("Письмо 21", mail.table.getValueAt(0, 1));
        mail.page.setCurrentValue(2);
        mail.setData();
        assertEquals(1, mail.table.getRowCount());
        assertEquals("Письмо 1", mail.table.getValueAt(0, 1));
    }
}
