package com.lorlevel.shiromani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.UserFunctions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class LoansTest extends BackendTest {

    // ---- helpers ----

    static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Object owner, int id, String value) {
        View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
        ((TextView) v).setText(value);
    }

    static void click(Object owner, int id) {
        (owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id)).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a spinner position as the user does and lets the screen react. */
    static void pick(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        idle();
    }

    /** TableLayout1 as the intent opens it, showing the clients of every region ("All" is last). */
    static TableLayout1 clientList(Intent intent) {
        TableLayout1 list = start(intent, TableLayout1.class);
        Spinner regions = list.findViewById(R.id.t1spnRegion);
        pick(list, R.id.t1spnRegion, regions.getCount() - 1);
        return list;
    }

    static TableLayout1 clientList() {
        return clientList(new Intent());
    }

    /** The client rows of the table (the dividers between them have no id), by client id. */
    static List<Integer> rowIds(TableLayout1 list) {
        ViewGroup table = list.findViewById(R.id.table1);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++)
            if (table.getChildAt(i).getId() > 0) ids.add(table.getChildAt(i).getId());
        return ids;
    }

    static View row(TableLayout1 list, int clientId) {
        return list.findViewById(R.id.table1).findViewById(clientId);
    }

    static String rowText(TableLayout1 list, int clientId, int id) {
        return ((TextView) row(list, clientId).findViewById(id)).getText().toString();
    }

    /** Chooses one of a row's options (R.array.ClntOptions) and returns the intent it starts. */
    static Intent option(TableLayout1 list, int clientId, int which) {
        row(list, clientId).performClick();
        shadowOf(latestDialog()).clickOnItem(which);
        idle();
        return shadowOf(list).getNextStartedActivity();
    }

    /** Collect on a row: the amount dialog, prefilled with the offered instalment, sent with the given amount. */
    static String collect(TableLayout1 list, int clientId, String amount) {
        row(list, clientId).findViewById(R.id.collectButton).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        String offered = ((TextView) popup.findViewById(R.id.ptxtAmount)).getText().toString();
        type(popup, R.id.ptxtAmount, amount);
        click(popup, R.id.pbtnOK);
        return offered;
    }

    static void yes(AlertDialog confirm) {
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static JSONObject first(JSONArray rows, String key, int value) throws Exception {
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getInt(key) == value) return rows.getJSONObject(i);
        return null;
    }

    // ---- 1. client list ----

    @Test
    public void clientListFromEmpHomeCollectsAndMarksAbsent() {
        addEmployee(2, "Ravi", "North");
        addClient(1, "Asha", "North", 2, "client");
        addClient(2, "Bina", "South", 2, "client");
        openLoan(1, 2, 1000, 10, day(0));
        openLoan(2, 2, 500, 5, day(0));
        signIn(2, "E");
        EmpHome home = start(EmpHome.class);
        GridView tiles = home.findViewById(R.id.gridView1);
        tiles.performItemClick(tiles.getChildAt(2), 2, 2);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TableLayout1.class, classOf(next));
        TableLayout1 list = clientList(next);
        assertEquals("Client List (2)", list.getTitle().toString());
        assertEquals(List.of(1, 2), rowIds(list));
        assertEquals("100/-", rowText(list, 1, R.id.amountText));

        assertEquals("100", collect(list, 1, "100"));
        assertEquals("Successfully Saved", toast());
        assertFalse(row(list, 1).findViewById(R.id.collectButton).isEnabled());
        row(list, 2).findViewById(R.id.absentButton).performClick();
        yes(latestDialog());
        assertEquals("Successfully Saved", toast());
        assertFalse(row(list, 2).findViewById(R.id.absentButton).isEnabled());

        TableLayout1 again = clientList();
        assertFalse(row(again, 1).findViewById(R.id.collectButton).isEnabled());
        assertFalse(row(again, 2).findViewById(R.id.collectButton).isEnabled());
        assertEquals("0", rowText(again, 1, R.id.numberOfAbsentText));
        assertEquals("1", rowText(again, 2, R.id.numberOfAbsentText));
    }
}
