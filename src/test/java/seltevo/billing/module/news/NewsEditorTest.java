/*
 * Drives NewsEditor directly through its fields and handlers, with the data kept in the news table
 * of the StandIn server store. The static helpers set the path each test takes: create starts a
 * blank item, fills in title, date and text, and presses the ok command; select finds a list entry
 * by its shown text and selects it, which opens the item; stored reads the selected entry's id
 * attribute and fetches that row. Calls that raise a dialog run through StandIn.start, so the test
 * thread can answer or close the dialog and then wait on the task.
 */
package seltevo.billing.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.ListModel;

import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.ListItem;

public class NewsEditorTest {

    /**
     * Fires the ok command of the form's control panel, the same path a button press takes. The
     * tests expect this to save the open item and reload the list.
     */
    static void ok(NewsEditor editor) {
        editor.bGControlPanel_02_actionPerformed(new ActionEvent(editor, 0, "ok"));
    }

    /** A new item filled in and saved. */
    static void create(NewsEditor editor, String title, String date, String text) {
        // newItem must come first because it resets the form and fills the title with a default,
        // which the setText below replaces.
        editor.newItem();
        editor.newsTitle.setText(title);
        editor.bGControlPanel_09.setDateString(date);
        editor.source.setText(text);
        ok(editor);
    }

    /** Selects the listed item whose text is text and returns its index, -1 if none. */
    static int select(NewsEditor editor, String text) {
        // Matches each entry by its toString, which the tests expect to be the date, a space and
        // the title. The first match wins, so two entries with the same text can't be told apart.
        ListModel model = editor.newsList.getModel();
        for (int i = 0; i < model.getSize(); i++)
            if (text.equals(model.getElementAt(i).toString())) {
                editor.newsList.setSelectedIndex(i);
                return i;
            }
        return -1;
    }

    static Map<String, String> stored(NewsEditor editor) throws Exception {
        // Reads the current selection, so it must follow select and run while the row still exists
        // in the store. With nothing selected, the call on the null value throws a
        // NullPointerException.
        String id = (String) ((ListItem) editor.newsList.getSelectedValue()).getAttribute("id");
        return StandIn.server().store.table("news").get(id);
    }

    @Test
    public void newsCreatedListedEditedDeleted() throws Exception {
        NewsEditor editor = new NewsEditor(null, StandIn.setup());
        create(editor, "Новые тарифы", "01.03.2025", "С 1 апреля\nПодробности на сайте\n");

        // The list entry is the date and the title joined by a space.
        select(editor, "01.03.2025 Новые тарифы");
        editor.editItem();
        assertEquals("Новые тарифы", editor.newsTitle.getText());
        assertEquals("С 1 апреля\nПодробности на сайте\n", editor.source.getText());
        editor.newsTitle.setText("Тарифы с апреля");
        // The loaded text ends in a line break, so the appended words form a third line, as the
        // stored value checked below shows.
        editor.source.append("Телефон 123");
        ok(editor);
        select(editor, "01.03.2025 Тарифы с апреля");
        assertEquals("С 1 апреля\nПодробности на сайте\nТелефон 123", stored(editor).get("text"));

        // The id is taken here because stored can no longer read the row once it has been deleted.
        String id = stored(editor).get("id");
        // deleteItem asks for confirmation, so it runs through StandIn.start while this thread
        // answers yes. delete.get then waits for it and rethrows any failure.
        java.util.concurrent.FutureTask<Void> delete = StandIn.start(editor::deleteItem);
        assertEquals("Удалить \"01.03.2025 Тарифы с апреля\"?", StandIn.answer(JOptionPane.YES_OPTION));
        delete.get();
        assertNull(StandIn.server().store.table("news").get(id));
        // select returns -1 only when no entry has this text, so the reload after deletion has
        // dropped the item.
        assertEquals(-1, select(editor, "01.03.2025 Тарифы с апреля"));
    }

    @Test
    public void emptyTitleAndDateAreSavedAsSent() throws Exception {
        NewsEditor editor = new NewsEditor(null, StandIn.setup());
        editor.newItem();
        // A new item starts with a default title, which create then overwrites with blanks.
        assertEquals("Без заголовка", editor.newsTitle.getText());
        create(editor, "  ", "", "без заголовка и даты");
        // A blank title and no date give an empty list label, which select finds by the empty
        // string.
        select(editor, "");
        editor.editItem();
        assertEquals("", editor.newsTitle.getText());
        assertEquals("", editor.bGControlPanel_09.getDateString());
        // The text comes back with a line break added after its only line.
        assertEquals("без заголовка и даты\n", editor.source.getText());
    }

    @Test
    public void newsDeletedMeanwhileIsRefused() throws Exception {
        NewsEditor editor = new NewsEditor(null, StandIn.setup());
        create(editor, "Исчезнет", "02.03.2025", "");
        select(editor, "02.03.2025 Исчезнет");
        // the selection opened the item; the form is closed before it is deleted meanwhile
        editor.bGControlPanel_02_actionPerformed(new ActionEvent(editor, 0, "cancel"));
        // stored runs before the delete, while the row can still be read for its id.
        StandIn.server().store.table("news").delete(Integer.parseInt(stored(editor).get("id")));
        java.util.concurrent.FutureTask<Void> edit = StandIn.start(editor::editItem);
        // editItem shows a message instead of the form, so it runs on another thread while close
        // dismisses that message and returns its text.
        assertEquals("Новость не найдена", StandIn.close());
        edit.get();
        // jPanel8 is the panel whose visibility the tests use to tell whether an item's form is
        // open.
        assertFalse(editor.jPanel8.isVisible());
    }

    @Test
    public void newsOpensWhenTheSelectionSettles() throws Exception {
        NewsEditor editor = new NewsEditor(null, StandIn.setup());
        create(editor, "Первая", "03.03.2025", "один");
        // Both items share a date, so their labels differ only by title.
        create(editor, "Вторая", "03.03.2025", "два");
        // a mouse press and drag: nothing is fetched until the button is released
        editor.newsList.setValueIsAdjusting(true);
        select(editor, "03.03.2025 Первая");
        // While the value is adjusting, the selection opens nothing, so the form stays hidden.
        assertFalse(editor.jPanel8.isVisible());
        editor.newsList.setValueIsAdjusting(false);
        assertTrue(editor.jPanel8.isVisible());
        assertEquals("Первая", editor.newsTitle.getText());
        // a keyboard move opens the newly selected item
        select(editor, "03.03.2025 Вторая");
        assertEquals("Вторая", editor.newsTitle.getText());
        // saving reloads the list and hides the form
        ok(editor);
        assertFalse(editor.jPanel8.isVisible());
    }
}
