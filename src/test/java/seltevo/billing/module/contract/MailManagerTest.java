package seltevo.billing.module.contract;

import static org.junit.Assert.*;
import static seltevo.billing.module.contract.ContractManagerTest.answered;
import static seltevo.billing.StandIn.command;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.ModTreeNode;
import seltevo.billing.module.common.SetupData;

/**
 * The mail manager against the stand-in: templates new, edit, delete, listed by pages.
 */
public class MailManagerTest {

    static SetupData setup;

    @BeforeClass
    public static void signIn() throws Exception {
        setup = StandIn.setup();
    }

    static ModTreeNode list(MailManager mail, int id) {
        return (ModTreeNode) mail.mailManagerEditor.mail.get(new Integer(id));
    }

    static void template(MailManager mail, String subject, String text) {
        mail.newItem();
        mail.mailManagerEditor.subject.setText(subject);
        mail.mailManagerEditor.text.setText(text);
        list(mail, 3).setSel(true);
        mail.bGControlPanel_02_actionPerformed(command("ok"));
    }

    @Test
    public void templateNewEditDelete() throws Exception {
        MailManager mail = new MailManager(null, setup);
        template(mail, "Акция", "Скидки\n\nдо конца месяца");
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
        assertTrue(list(mail, 2).isSel() && list(mail, 3).isSel());
        mail.bGControlPanel_02_actionPerformed(command("cancel"));

        mail.table.setRowSelectionInterval(0, 0);
        assertEquals("Вы уверены, что хотите удалить рассылку ?", answered(mail::deleteItem, JOptionPane.YES_OPTION));
        assertEquals(0, mail.table.getRowCount());
    }

    @Test
    public void templatesListedByPages() throws Exception {
        MailManager mail = new MailManager(null, setup);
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
