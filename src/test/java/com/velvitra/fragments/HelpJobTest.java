/*
 * Opens Help from the drawer and checks that the category spinner starts on all categories with
 * three question groups. The test then selects Account and waits until two groups remain. Finally
 * it clicks the second question and checks that its answer row appears directly below it, reading
 * rows by flat list position through AppDriver's row().
 */
package com.velvitra.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.velvitra.AppDriver.content;
import static com.velvitra.AppDriver.idle;
import static com.velvitra.AppDriver.launchPastSettings;
import static com.velvitra.AppDriver.row;
import static com.velvitra.AppDriver.tap;
import static com.velvitra.AppDriver.text;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.velvitra.ContentServerRule;
import com.velvitra.R;
import com.velvitra.activities.MainActivity;
import com.velvitra.models.ui.MenuEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J13: help questions by category, on the stand-in's usa / en-us data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HelpJobTest {

    /**
     * Serves the help questions.
     */
    @Rule
    public final ContentServerRule server = new ContentServerRule();

    @Test
    public void categorySpinnerFiltersTheQuestionsAndAQuestionOpensToItsAnswer() throws Exception {
        MainActivity activity = launchPastSettings(null);
        tap(activity, MenuEntry.HELP);
        assertTrue(ContentServerRule.idleUntil(() -> content(activity) instanceof FAQFragment));
        idle();
        View help = content(activity).getView();
        Spinner categories = (Spinner) help.findViewById(R.id.faq_fragment_category_spinner);
        ExpandableListView questions = (ExpandableListView) help.findViewById(R.id.faq_fragment_list);
        assertEquals("Help", activity.getTitle().toString());
        assertEquals("All categories", categories.getSelectedItem());
        // One group for each question across all categories.
        assertEquals(3, questions.getExpandableListAdapter().getGroupCount());

        categories.setSelection(indexOf(categories, "Account"));
        // Polls until the adapter holds only the two Account questions, not just for a single idle
        // pass.
        assertTrue(ContentServerRule.idleUntil(() -> questions.getExpandableListAdapter().getGroupCount() == 2));
        assertEquals("How do I change my country?", text(row(questions, 0), R.id.faq_group_text));
        View question = row(questions, 1);
        assertEquals("What is an FBO ID?", text(question, R.id.faq_group_text));

        // Clicking a group row in an ExpandableListView toggles that group; flat position 1 is the
        // second group because no group is open yet.
        questions.performItemClick(question, 1, questions.getItemIdAtPosition(1));
        idle();
        assertTrue(questions.isGroupExpanded(1));
        // Once group 1 is open, its answer is the next flat row, at position 2.
        assertEquals("It is the number you received when you joined as a business owner.",
                text(row(questions, 2), R.id.faq_child_text));
    }

    private static int indexOf(Spinner spinner, String label) {
        // Returns the first position whose item equals the label, or -1 when no item does.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }
}
