/*
 * Robolectric tests that sign in as an admin or an employee, open that role's home screen and
 * check, position by position, which screen each grid tile and the matching drawer item lead to. A
 * third test checks that the server's alert message appears as a dialog on the home screen, and
 * that no dialog appears once that setting is blank.
 */
package com.lorlevel.shiromani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.ixlerio.shiromani.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends BackendTest {

    /**
     * Entry i is the screen expected from grid position i and from drawer item NAV[i]. The null at
     * index 10 marks a removed feature that should only toast. Its 15 entries match the grid count
     * asserted in the admin test.
     */
    static final List<Class<?>> ADMIN_TILES = Arrays.asList(EmpSignUP.class, Client_SignUP.class,
            Inquiry_Client_SignUP.class, TableLayout.class, TableLayout1.class, Recent_Client_List.class,
            Inquiry_List.class, Birth_day_tab_Container.class, Reports.class, Settings.class, null,
            Search_All_Users.class, Finished_Client.class, Restart_Service_Admin.class, Dead_Client_List.class);
    /**
     * Twelve entries, so employees exercise only NAV[0] to NAV[11]; index 4 is the removed one.
     */
    static final List<Class<?>> EMP_TILES = Arrays.asList(Client_SignUP.class, Inquiry_Client_SignUP.class,
            TableLayout1.class, Inquiry_List_Emp.class, null, Reports.class, Settings.class, Search_All_Users.class,
            Finished_Client_EmpPanel.class, Restart_Service.class, Dead_Client_List_EmpPanel.class, BirthDayWish.class);
    /**
     * Shared by both roles, so it needs at least as many ids as the longer tile list.
     */
    static final int[] NAV = {R.id.nav_0, R.id.nav_1, R.id.nav_2, R.id.nav_3, R.id.nav_4, R.id.nav_5, R.id.nav_6,
            R.id.nav_7, R.id.nav_8, R.id.nav_9, R.id.nav_10, R.id.nav_11, R.id.nav_12, R.id.nav_13, R.id.nav_14};

    /** Each tile, then each drawer item, opens its screen; a removed one shows its message instead. */
    private static void assertTilesAndDrawer(Activity home, List<Class<?>> screens, String removed) {
        GridView grid = home.findViewById(R.id.gridView1);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        for (int i = 0; i < screens.size(); i++) {
            for (int way = 0; way < 2; way++) {
                // Clears earlier toasts so the removed-message check sees only the toast from this
                // click.
                ShadowToast.reset();
                if (way == 0) grid.performItemClick(grid.getChildAt(i), i, 0);
                else drawer.getMenu().performIdentifierAction(NAV[i], 0);
                idle();
                // For a null entry the expected value is null, so nextScreen must report no screen
                // for a removed position.
                assertEquals("tile " + i, screens.get(i), nextScreen(home));
                if (screens.get(i) == null) assertEquals(removed, ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void adminTilesAndDrawerOpenTheirScreens() {
        signIn(1, "A");
        AdminHome home = start(AdminHome.class);
        assertEquals(15, ((GridView) home.findViewById(R.id.gridView1)).getCount());
        assertTilesAndDrawer(home, ADMIN_TILES, "This feature has been removed");
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertEquals("Arjun Mehta", ((TextView) drawer.getHeaderView(0).findViewById(R.id.nav_userNameText)).getText());
    }

    @Test
    public void employeeTilesAndDrawerOpenTheirScreens() {
        signIn(2, "E");
        EmpHome home = start(EmpHome.class);
        assertTilesAndDrawer(home, EMP_TILES, "This link is removed from here");
    }

    @Test
    public void homeShowsTheServersAlertMessageOnlyWhenThereIsOne() throws Exception {
        signIn(1, "A");
        start(AdminHome.class);
        // The dialog message starts with a newline before the server's text.
        assertEquals("\nOffice closed on Friday.", String.valueOf(messageOf(latestDialog())));

        // Appends a blank alert.message for the second start. Resetting the backend and the
        // recorded dialogs keeps the first half's state and its alert out of the null check.
        Files.write(settings, "alert.message=\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
        backend.reset();
        ShadowDialog.reset();
        signIn(2, "E");
        start(EmpHome.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
