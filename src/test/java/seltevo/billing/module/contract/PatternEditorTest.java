/*
 * Runs the contract pattern editor through create, edit and delete, and checks that a contract
 * made from the saved pattern takes its settings. The setup is read from Card after Card.frame()
 * has been called, and the new-contract action opens its tab in that same frame. The item helper
 * both finds and selects a list entry by its text, and the editor's edit and delete and the
 * dialog's ok then act on that selection.
 */
package seltevo.billing.module.contract;

import static org.junit.Assert.*;
import static seltevo.billing.module.contract.ContractManagerTest.answered;
import static seltevo.billing.StandIn.command;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

import org.junit.BeforeClass;
import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.Utils;

/**
 * Contract patterns against the stand-in: new, edit, delete, a new contract made from one.
 */
public class PatternEditorTest {

    static SetupData setup;

    @BeforeClass
    public static void signIn() throws Exception {
        Card.frame();
        setup = Card.setup;
    }

    /**
     * Selects and returns the first entry whose toString equals title, or null when none matches;
     * the tests use null to show that an entry is gone.
     */
    static ListItem item(JList list, String title) {
        ListModel model = list.getModel();
        for (int i = 0; i < model.getSize(); i++)
            if (model.getElementAt(i).toString().equals(title)) {
                list.setSelectedIndex(i);
                return (ListItem) model.getElementAt(i);
            }
        return null;
    }

    @Test
    public void patternNewEditDelete() throws Exception {
        PatternEditor editor = new PatternEditor(null, setup);
        editor.newItem();
        // Saving with no title is refused with a message, and nothing is saved.
        assertEquals("Введите название шаблона", answered(() -> editor.bGControlPanel_02_actionPerformed(command("ok")), JOptionPane.OK_OPTION));
        editor.title.setText("Организации");
        editor.fc1.setSelected(true);
        editor.mode1.setSelected(true);
        // pgid is chosen by key 2. After the reload the combo shows Юридические лица, and the
        // contract made later stores 2 in pgid.
        Utils.setComboBoxSelection(editor.pgid, "2");
        item(editor.groups, "Сотрудники").setSelected(true);
        editor.bGControlPanel_02_actionPerformed(command("ok"));
        assertFalse(editor.editorPanel.isVisible());

        assertNotNull(item(editor.patterns, "Организации"));
        editor.editItem();
        assertTrue(editor.fc1.isSelected());
        assertTrue(editor.mode1.isSelected());
        assertEquals("Юридические лица", editor.pgid.getSelectedItem().toString());
        assertTrue(item(editor.groups, "Сотрудники").isSelected());
        assertFalse(item(editor.groups, "Абоненты").isSelected());
        editor.title.setText("Юр. лица");
        editor.bGControlPanel_02_actionPerformed(command("ok"));
        // Renaming replaces the entry rather than adding one, so the old title no longer matches.
        assertNull(item(editor.patterns, "Организации"));

        // A new contract made from the pattern takes its settings.
        java.util.concurrent.FutureTask<Void> t = StandIn.start(() -> new ActionNewContract().doAction(Card.frame, setup, ""));
        PatternSelectedDialog dialog = Card.window(PatternSelectedDialog.class);
        // The pattern is selected in the dialog's list through item, which sets the selected index
        // that ok then uses.
        item(dialog.patternList, "Юр. лица");
        dialog.bGControlPanel_09.setDateString("01.11.2024");
        dialog.controlPanel_actionPerformed(command("ok"));
        t.get();
        java.util.Map<String, String> contract = Card.contract(((ContractEditor) Card.frame.getSelectedTab()).getContractID());
        // fc and mode come from the ticked fc1 and mode1 as 1, pgid from the chosen key, and
        // groups from the single ticked group, stored as 2.
        assertEquals("1", contract.get("fc"));
        assertEquals("1", contract.get("mode"));
        assertEquals("2", contract.get("pgid"));
        assertEquals("2", contract.get("groups"));

        item(editor.patterns, "Юр. лица");
        // deleteItem asks with the quoted title and, on YES, removes the entry.
        assertEquals("Удалить \"Юр. лица\"?", answered(editor::deleteItem, JOptionPane.YES_OPTION));
        assertNull(item(editor.patterns, "Юр. лица"));
    }
}
