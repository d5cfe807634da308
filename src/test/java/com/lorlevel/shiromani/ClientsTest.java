/*
 * Drives the client and inquiry screens end to end on Robolectric against the test backend. It
 * covers sign-up with camera, gallery or default photos; the profile and edit screens; the recent
 * and search lists; inquiry lists with texting and conversion; and the forms' refusals. Data is
 * seeded through the app's own requests. It is checked through what later screens show and through
 * the host intents the screens start. Photos are checked by reading the backend's stored Base64
 * through reflection. Camera, crop and gallery are simulated by answering the started intents with
 * receiveResult, so each photo helper also checks the request the screen sent.
 */
package com.lorlevel.shiromani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixlerio.shiromani.R;
import com.lorlevel.shiromani.library.JSONParser;
import com.lorlevel.shiromani.library.UserFunctions;
import com.lorlevel.shiromani.test.ListViewAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;

/**
 * Each test starts from an emptied backend, so seeded records get ids from 1 within every test.
 */
public class ClientsTest extends BackendTest {

    // ---- helpers ----

    /** Fills the sign-up form's required fields. */
    private static void fill(Activity form, String first, String region, String mobile) {
        // Fills only the required fields. The date of birth keeps the form's default of today,
        // which passes the client's length check.
        type(form, R.id.txtFirstName, first);
        type(form, R.id.txtLastName, "Uddin");
        type(form, R.id.txtAddress, "Station Road");
        type(form, R.id.txtRegion, region);
        type(form, R.id.txtMobile, mobile);
    }

    /** Taps item i of the latest list dialog (options, employee picker, photo source). */
    private static void pick(int i) {
        // Clicks an item in the most recent AlertDialog. idle then lets any request or screen
        // start it triggers complete.
        shadowOf(latestDialog()).clickOnItem(i);
        idle();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Checks the next started screen and the client id it carries as CID. getNextStartedActivity
     * consumes that intent, so each call sees the following one.
     */
    private static void assertOpens(Activity from, Class<?> screen, int cid) {
        Intent next = next(from);
        assertEquals(screen, classOf(next));
        assertEquals(cid, next.getIntExtra("CID", 0));
    }

    /** The screen opened the dialer on the number. */
    private static void assertDials(Activity from, String mobile) {
        Intent dial = next(from);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + mobile), dial.getData());
    }

    /**
     * A one-colour 256 by 256 bitmap, the size the crop asks for. Different colours give different
     * stored photos.
     */
    static Bitmap photo(int colour) {
        Bitmap b = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return b;
    }

    /** What the screens send for a picked photo: its PNG bytes in Base64 (the server trims the last line end). */
    static String encoded(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 50, out);
        // Trimmed because Base64.DEFAULT ends in a line break that the backend drops from what it
        // stores.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT).trim();
    }

    /** The host's camera takes the picture, then its crop returns it. */
    private static void camera(Activity form, Bitmap pic) {
        camera(form, new Intent().putExtra("data", pic));
    }

    /** The host's camera takes the picture, then its crop returns this result. */
    private static void camera(Activity form, Intent cropped) {
        // The add-image button opens the source dialog, and item 0 starts the camera with a file
        // to write.
        click(form, R.id.btnAddImage);
        pick(0);
        Intent camera = next(form);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri file = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data. The screen must then ask for a crop of the same file
        // it gave the camera.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = next(form);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(file, crop.getData());
        // The crop's answer arrives under the crop request. An empty Intent simulates a crop that
        // returned no bitmap.
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, cropped);
    }

    /** The host's gallery returns the picture in "data" (return-data). */
    private static void gallery(Activity form, Bitmap pic) {
        gallery(form, new Intent().putExtra("data", pic));
    }

    /** The host's gallery returns this result. */
    private static void gallery(Activity form, Intent result) {
        // Opens the source dialog from the picture itself, so both openers are exercised; item 1
        // is the gallery.
        click(form, R.id.img);
        pick(1);
        Intent chooser = next(form);
        // The screen sends a chooser, and the GET_CONTENT request sits inside it as EXTRA_INTENT.
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, result);
    }

    /** A gallery answer that holds the picture's address only, as current galleries give it. */
    private static Intent addressOnly() {
        // The answer has no "data" extra, so the screens keep their current picture.
        return new Intent().setData(Uri.parse("content://media/external/images/media/7"));
    }

    /** The photo the stand-in keeps for a client (no screen or reply shows it): the Base64 it received. */
    private static String storedPhoto(int clientId) throws Exception {
        // Reads the backend's private store field, then its clients map keyed by id, then that
        // record's image field.
        Object clients = field(field(backend, Backend.class, "store"), null, "clients");
        return (String) field(((Map<?, ?>) clients).get(clientId), null, "image");
    }

    private static Object field(Object o, Class<?> c, String name) throws Exception {
        // With no class given, the field is looked up on the object's own runtime class.
        Field f = (c != null ? c : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The names Search_All_Users lists (as filtered). */
    private static List<String> listed(Search_All_Users search) {
        // Entries are read from the list's adapter as the name and the owner's name joined by "/".
        ListViewAdapter adapter = (ListViewAdapter) ((ListView) search.findViewById(R.id.searchListview)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            out.add(adapter.getItem(i).getName() + "/" + adapter.getItem(i).getEmpName());
        return out;
    }

    private static View searchRow(Search_All_Users search, int position) {
        // getChildAt counts laid-out rows only, so the position is among the rows the ListView has
        // drawn.
        return ((ListView) search.findViewById(R.id.searchListview)).getChildAt(position);
    }

    // ---- jobs ----

    /** Client 1 (Rahim, DHAKA, the admin's), client 2 (Selim, KHULNA, employee 2 Karim's), inquiry 3 (Karim's). */
    private static void seedClients() {
        // Employee 2 must exist before clients 2 and 3 name it as their owner.
        addEmployee(2, "Karim", "KHULNA");
        addClient(1, "Rahim", "DHAKA", 1, "client");
        addClient(2, "Selim", "KHULNA", 2, "client");
        addClient(3, "Babul", "KHULNA", 2, "inquiry");
    }

    /** Inquiries 1 (Rahim, DHAKA) and 3 (Babul, KHULNA) of employee 2 Karim, 2 (Selim, KHULNA) of employee 3 Jamal. */
    private static void seedInquiries() {
        addEmployee(2, "Karim", "DHAKA");
        addEmployee(3, "Jamal", "KHULNA");
        addClient(1, "Rahim", "DHAKA", 2, "inquiry");
        addClient(2, "Selim", "KHULNA", 3, "inquiry");
        addClient(3, "Babul", "KHULNA", 2, "inquiry");
    }

    /** The list opened client 2's profile, which shows that client: the intent. */
    private static Intent assertProfileOfSelim(Activity list) {
        Intent profile = next(list);
        assertEquals(ViewProfile.class, classOf(profile));
        assertEquals(2, profile.getIntExtra("CID", 0));
        // Starting the profile intent checks that it shows the client's first and last names.
        assertEquals("Selim Das", text(start(profile, ViewProfile.class), R.id.vPname));
        return profile;
    }

    @Test
    public void adminAddsAClientWithACameraPhotoThenItsCrop() throws Exception {
        // Admin tile 1 opens the client form. The region is typed in lower case with a trailing
        // space to check the upper-casing and trimming.
        Client_SignUP form = openTile(1, 1, Client_SignUP.class);
        fill(form, "Rahim", "dhaka ", "01811111111");
        Bitmap pic = photo(Color.RED);
        camera(form, pic);
        click(form, R.id.btnCreateAccount);
        assertEquals("Successfully created", toast());
        assertTrue(form.isFinishing());

        Recent_Client_List recent = start(Recent_Client_List.class);
        // The row reads as number, name with an empty middle name, region, owner and client id.
        // The admin owns the client, and the region was stored as DHAKA.
        assertEquals(Arrays.asList("1|Rahim Uddin\n|DHAKA|Admin|1"), rowTexts(recent, R.id.table2));
        // The stored photo equals the cropped bitmap's PNG, so the crop result was sent, not the
        // camera file.
        assertEquals(encoded(pic), storedPhoto(1));
    }

    @Test
    public void employeeAddsAnInquiryWithAGalleryPhotoAndAClientWithout() throws Exception {
        addEmployee(2, "Karim", "DHAKA");
        // Employee 2's tile 1 opens the inquiry form, which accepts a blank date of birth and
        // address.
        Inquiry_Client_SignUP inquiry = openTile(2, 1, Inquiry_Client_SignUP.class);
        fill(inquiry, "Selim", "KHULNA", "01822222222");
        type(inquiry, R.id.txtDOB, "");
        type(inquiry, R.id.txtAddress, "");
        Bitmap pic = photo(Color.BLUE);
        gallery(inquiry, pic);
        click(inquiry, R.id.btnCreateAccount);
        assertEquals("Successfully created", toast());

        Client_SignUP client = openTile(2, 0, Client_SignUP.class);
        fill(client, "Nasir", "DHAKA", "01833333333");
        // An address-only gallery answer leaves no picked photo, so the default picture is sent.
        gallery(client, addressOnly().putExtra("orientation", 0));
        click(client, R.id.btnCreateAccount);
        assertEquals("Successfully created", toast());

        // The inquiry is the employee's own; the client is listed with the employee as owner.
        Inquiry_List_Emp own = start(Inquiry_List_Emp.class);
        // The empty column is the inquiry's occupation, which the form left blank.
        assertEquals(Arrays.asList("1|Selim Uddin\n||KHULNA|Send|1"), rowTexts(own, R.id.table1));
        assertEquals(Arrays.asList("1|Nasir Uddin\n|DHAKA|Karim|2"), rowTexts(start(Recent_Client_List.class), R.id.table2));
        assertEquals(encoded(pic), storedPhoto(1));
        // Without a picked photo the form's default picture goes, as PNG.
        assertTrue(storedPhoto(2).startsWith("iVBORw0KGgo"));
        // Different stored photos show that the client did not receive the inquiry's gallery
        // picture.
        assertNotEquals(storedPhoto(1), storedPhoto(2));
    }

    @Test
    public void profileShowsTheClientAndOpensEditAndOldServices() {
        addClient(1, "Rahim", "DHAKA", 1, "client");
        signIn(1, "A");
        ViewProfile profile = start(new Intent().putExtra("CID", 1), ViewProfile.class);
        // The profile joins first and last name, and the middle name K appears as the alias.
        assertEquals("Rahim Das", text(profile, R.id.vPname));
        assertEquals("K", text(profile, R.id.vAlias));
        assertEquals("1", text(profile, R.id.vtxtid));
        assertEquals("05-06-1985", text(profile, R.id.vtxtDOB));
        assertEquals("DHAKA", text(profile, R.id.vtxtRegion));
        assertEquals("01811111111", text(profile, R.id.vtxtMobile));
        assertEquals("Trader", text(profile, R.id.vtxtOccupation));

        shadowOf(profile).clickMenuItem(R.id.editClient);
        assertOpens(profile, Edit_Client_SignUP.class, 1);
        shadowOf(profile).clickMenuItem(R.id.editContact);
        // Extra contacts are only for dead clients, so a live client gets a toast and no dialog.
        assertEquals("Only dead client can add more contact", toast());

        // The plus button hides itself and shows the bottom bar. The number button stays hidden
        // for a live client.
        click(profile, R.id.plusMenuButton);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.bottomLayout).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.plusMenuButton).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.updateNumberButton).getVisibility());
        click(profile, R.id.updateClientButton);
        assertOpens(profile, Edit_Client_SignUP.class, 1);
        click(profile, R.id.oldServiceButton);
        assertOpens(profile, AccountDetailsHistory.class, 1);
    }

    @Test
    public void deadClientKeepsUpToThreeExtraNumbersShownUnderMobile() {
        addClient(1, "Rahim", "DHAKA", 1, "client");
        moveToDead(1);
        signIn(1, "A");
        ViewProfile profile = start(new Intent().putExtra("CID", 1), ViewProfile.class);
        click(profile, R.id.plusMenuButton);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.updateNumberButton).getVisibility());
        click(profile, R.id.updateNumberButton);
        Dialog d = ShadowDialog.getLatestDialog();
        // The second number has 10 digits and is refused inside the dialog, which stays open until
        // it is corrected.
        type(d, R.id.txtM1, "01911111111");
        type(d, R.id.txtM2, "0192222222");
        click(d, R.id.btnSave);
        assertEquals("Error: Mobile No.2 is not currect", ((TextView) d.findViewById(R.id.txtError)).getText().toString());
        type(d, R.id.txtM2, "01922222222");
        click(d, R.id.btnSave);
        assertEquals("Successfully Saved", toast());
        assertFalse(d.isShowing());
        // The saved numbers are shown under the main mobile, separated by line breaks.
        String shown = "01811111111\n01911111111\n01922222222";
        assertEquals(shown, text(profile, R.id.vtxtMobile));
        // Saved on the server: shown again when the profile opens anew; the empty third number is not.
        assertEquals(shown, text(start(new Intent().putExtra("CID", 1), ViewProfile.class), R.id.vtxtMobile));
    }

    @Test
    public void editClientSavesTheFormAndANewPhotoKeepingTheOwner() throws Exception {
        addEmployee(2, "Karim", "DHAKA");
        addClient(1, "Rahim", "DHAKA", 2, "client");
        signIn(1, "A");
        // The client belongs to employee 2 but is edited by the admin.
        ViewProfile profile = start(new Intent().putExtra("CID", 1), ViewProfile.class);
        click(profile, R.id.plusMenuButton);
        click(profile, R.id.updateClientButton);
        Edit_Client_SignUP edit = follow(profile, Edit_Client_SignUP.class);
        assertEquals("Update Profile", text(edit, R.id.btnCreateAccount));
        assertEquals("Rahim", text(edit, R.id.txtFirstName));
        assertEquals("05-06-1985", text(edit, R.id.txtDOB));
        assertTrue(((RadioButton) edit.findViewById(R.id.crdoGenderMale)).isChecked());
        // The admin may change the mobile; the last test finds it locked for an employee.
        assertTrue(edit.findViewById(R.id.txtMobile).isEnabled());
        type(edit, R.id.txtAddress, "New Market Road");
        Bitmap pic = photo(Color.GREEN);
        camera(edit, pic);
        click(edit, R.id.btnCreateAccount);
        assertEquals("Successfully Updated", toast());
        assertTrue(edit.isFinishing());
        Intent back = next(edit);
        assertEquals(ViewProfile.class, classOf(back));
        // The edit screen returns to the profile with CLEAR_TOP, and the restarted profile shows
        // the saved address.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        assertEquals("New Market Road", text(start(back, ViewProfile.class), R.id.vtxtAddress));
        assertEquals(encoded(pic), storedPhoto(1));
        // The owner column still reads Karim after the admin's edit.
        assertEquals(Arrays.asList("1|Rahim Das\nK|DHAKA|Karim|1"), rowTexts(start(Recent_Client_List.class), R.id.table2));
    }

    @Test
    public void editClientKeepsItsPhotoWhenGalleryOrCropGiveNoPicture() throws Exception {
        addClient(1, "Rahim", "DHAKA", 1, "client");
        signIn(1, "A");
        Intent cid = new Intent().putExtra("CID", 1);
        Edit_Client_SignUP edit = start(cid, Edit_Client_SignUP.class);
        Bitmap pic = photo(Color.GREEN);
        // The first save stores a known photo. The second visit gets gallery and crop answers with
        // no bitmap, and the stored photo must not change.
        gallery(edit, pic);
        click(edit, R.id.btnCreateAccount);
        edit = start(cid, Edit_Client_SignUP.class);
        gallery(edit, addressOnly());
        // An empty crop result has no "data" extra.
        camera(edit, new Intent());
        click(edit, R.id.btnCreateAccount);
        assertEquals("Successfully Updated", toast());
        assertEquals(encoded(pic), storedPhoto(1));
    }

    /** Opens row 1's edit option in an inquiry list, renames the inquiry and saves it: the edit screen. */
    private static Edit_Inquiry_Client_SignUP editInquiry(Activity list, String newName, Bitmap pic) {
        // A row click opens an options list in which item 1 is edit.
        row(list, R.id.table1, 1).performClick();
        pick(1);
        Edit_Inquiry_Client_SignUP edit = follow(list, Edit_Inquiry_Client_SignUP.class);
        assertEquals("Update Profile", text(edit, R.id.btnCreateAccount));
        assertEquals("01811111111", text(edit, R.id.txtMobile));
        type(edit, R.id.txtFirstName, newName);
        if (pic != null) gallery(edit, pic);
        click(edit, R.id.btnCreateAccount);
        assertEquals("Successfully Updated", toast());
        return edit;
    }

    @Test
    public void editInquiryReturnsToTheInquiryListOfTheUsersType() throws Exception {
        addEmployee(2, "Karim", "DHAKA");
        addClient(1, "Rahim", "DHAKA", 2, "inquiry");
        signIn(1, "A");
        Bitmap pic = photo(Color.YELLOW);
        // The admin's edit returns to Inquiry_List; the same edit by an employee returns to
        // Inquiry_List_Emp.
        Edit_Inquiry_Client_SignUP edit = editInquiry(start(Inquiry_List.class), "Rahman", pic);
        Intent back = next(edit);
        assertEquals(Inquiry_List.class, classOf(back));
        // Inquiry rows read as number, name and middle name, occupation, region, Send button and
        // inquiry id.
        assertEquals(Arrays.asList("1|Rahman Das\nK|Trader|DHAKA|Send|1"), rowTexts(start(back, Inquiry_List.class), R.id.table1));
        assertEquals(encoded(pic), storedPhoto(1));

        signIn(2, "E");
        // No picture is given, so the edit is saved without picking a photo.
        edit = editInquiry(start(Inquiry_List_Emp.class), "Rajib", null);
        back = next(edit);
        assertEquals(Inquiry_List_Emp.class, classOf(back));
        assertEquals(Arrays.asList("1|Rajib Das\nK|Trader|DHAKA|Send|1"), rowTexts(start(back, Inquiry_List_Emp.class), R.id.table1));
        // The edit without a new picture keeps the photo.
        assertEquals(encoded(pic), storedPhoto(1));
    }

    @Test
    public void editInquiryIgnoresGalleryAndCropAnswersWithoutAPicture() {
        addClient(1, "Rahim", "DHAKA", 1, "inquiry");
        signIn(1, "A");
        Edit_Inquiry_Client_SignUP edit = start(new Intent().putExtra("CID", 1), Edit_Inquiry_Client_SignUP.class);
        gallery(edit, addressOnly().putExtra("orientation", 0));
        camera(edit, new Intent());
        click(edit, R.id.btnCreateAccount);
        assertEquals("Successfully Updated", toast());
    }

    @Test
    public void recentClientsNewestFirstWithOwnerAndRowOptions() {
        seedClients();
        // Admin tile 5 is the recent list. It omits the inquiry, shows the newest client first,
        // and numbers rows in display order while the last column keeps the client id.
        Recent_Client_List recent = openTile(1, 5, Recent_Client_List.class);
        assertEquals(Arrays.asList("1|Selim Das\nK|KHULNA|Karim|2", "2|Rahim Das\nK|DHAKA|Admin|1"),
                rowTexts(recent, R.id.table2));

        // row finds a row by the client id the list gives it.
        TableRow selim = row(recent, R.id.table2, 2);
        selim.performClick();
        // The row options, in order, are profile, account, text and call.
        pick(0);
        assertProfileOfSelim(recent);
        selim.performClick();
        pick(1);
        assertOpens(recent, AccountDetails.class, 2);
        selim.performClick();
        pick(2);
        Intent sms = next(recent);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // Client 2's mobile is 0181111111 followed by its number 2, as addClient builds it.
        assertEquals(Uri.parse("sms:01811111112"), sms.getData());
        selim.performClick();
        pick(3);
        assertDials(recent, "01811111112");
    }

    @Test
    public void searchListsEveryClientFiltersAndOpensProfileOrAccount() {
        seedClients();
        // Admin tile 11 is search, which lists the two clients but not the inquiry.
        Search_All_Users search = openTile(1, 11, Search_All_Users.class);
        assertEquals(Arrays.asList("Rahim Das/Admin", "Selim Das/Karim"), listed(search));
        // The filter matches names without regard to case ("SEL" finds Selim) and matches mobiles.
        // An empty filter restores both clients.
        type(search, R.id.search, "SEL");
        assertEquals(Arrays.asList("Selim Das/Karim"), listed(search));
        type(search, R.id.search, "01811111111");
        assertEquals(Arrays.asList("Rahim Das/Admin"), listed(search));
        type(search, R.id.search, "");
        assertEquals(2, listed(search).size());

        View selim = searchRow(search, 1);
        assertEquals("ID:2", ((TextView) selim.findViewById(R.id.id)).getText().toString());
        assertEquals("01811111112", ((TextView) selim.findViewById(R.id.rank)).getText().toString());
        selim.performClick();
        pick(0);
        // A profile opened from search carries search_active 1.
        assertEquals(1, assertProfileOfSelim(search).getIntExtra("search_active", 0));
        selim.performClick();
        pick(1);
        assertOpens(search, AccountDetails.class, 2);
    }

    /** The client ids an employee's client list (TableLayout1's request) holds. */
    private static List<Integer> clientsOf(int empId) throws Exception {
        JSONArray data = new JSONParser().getJSONFromUrl(UserFunctions.URL,
                new UserFunctions().getClientListByRegion("All", V.getDate(), empId, "Normal")).getJSONArray("data");
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) out.add(data.getJSONObject(i).getInt("ClntID"));
        return out;
    }

    @Test
    public void adminLongPressMovesAClientToAnotherEmployee() throws Exception {
        addEmployee(2, "Karim", "DHAKA");
        addEmployee(3, "Jamal", "KHULNA");
        addClient(1, "Rahim", "DHAKA", 2, "client");
        Search_All_Users search = openTile(1, 11, Search_All_Users.class);
        // The move dialog offers three choices. Item 2 picks employee 3 Jamal, and the positive
        // button confirms.
        searchRow(search, 0).performLongClick();
        idle();
        assertEquals(3, latestDialog().getListView().getCount());
        pick(2);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Successfully Moved.", toast());
        // The client leaves employee 2's list and joins employee 3's.
        assertEquals(Arrays.asList(1), clientsOf(3));
        assertEquals(Arrays.asList(), clientsOf(2));
        assertEquals(Arrays.asList("Rahim Das/Jamal"), listed(start(Search_All_Users.class)));
    }

    @Test
    public void adminInquiryListByEmployeeAndRegionSendsToAllAndConvertsToAClient() {
        seedInquiries();
        addClient(4, "Nasir", "DHAKA", 2, "client");
        Inquiry_List list = openTile(1, 6, Inquiry_List.class);
        // The employee spinner lists All, then the admin and the employees.
        assertEquals(Arrays.asList("All", "Admin", "Karim", "Jamal"), items(list.findViewById(R.id.dcspnEmp)));
        assertEquals(3, rowTexts(list, R.id.table1).size());
        assertEquals("Inquiry List (3)", list.getTitle().toString());
        // Choosing Karim narrows the region spinner to the regions of his inquiries.
        select(list, R.id.dcspnEmp, "Karim");
        assertEquals(Arrays.asList("All", "DHAKA", "KHULNA"), items(list.findViewById(R.id.dcspnRegion)));
        assertEquals(Arrays.asList("1|Rahim Das\nK|Trader|DHAKA|Send|1", "2|Babul Das\nK|Trader|KHULNA|Send|3"),
                rowTexts(list, R.id.table1));
        select(list, R.id.dcspnRegion, "KHULNA");
        assertEquals(Arrays.asList("1|Babul Das\nK|Trader|KHULNA|Send|3"), rowTexts(list, R.id.table1));

        click(list, R.id.btnMessage);
        writeMessage("Visit our office");
        click(list, R.id.btnSend);
        assertEquals("Successfully send to all", toast());
        // Only the inquiry still listed, Babul with mobile 0181111111 followed by 3, gets the
        // message, with a signature line appended.
        assertEquals(Arrays.asList("01811111113: Visit our office\nExample Lending. SAMPLETOWN"), sent());

        // Long-press item 0 converts the inquiry to a client and removes its row at once.
        row(list, R.id.table1, 3).performLongClick();
        pick(0);
        assertEquals("Done", toast());
        assertNull(row(list, R.id.table1, 3));
        assertEquals(2, rowTexts(start(Inquiry_List.class), R.id.table1).size());
        // Babul now appears in search as a client, beside Nasir.
        assertEquals(Arrays.asList("Babul Das/Karim", "Nasir Das/Karim"), listed(start(Search_All_Users.class)));
    }

    /** Employee 2 Karim's inquiry list (seedInquiries), with the inquiry message written when one is given. */
    private static Inquiry_List_Emp employeeInquiries(String message) {
        seedInquiries();
        // Employee tile 3 is the employee's own inquiry list, so only Karim's inquiries 1 and 3
        // appear.
        Inquiry_List_Emp list = openTile(2, 3, Inquiry_List_Emp.class);
        if (message != null) {
            click(list, R.id.btnMessage);
            writeMessage(message);
        }
        return list;
    }

    @Test
    public void employeeInquiryListHoldsOwnInquiriesByRegionAndDialsOne() {
        Inquiry_List_Emp list = employeeInquiries(null);
        assertEquals(Arrays.asList("All", "DHAKA", "KHULNA"), items(list.findViewById(R.id.dcspnRegion)));
        assertEquals(Arrays.asList("1|Rahim Das\nK|Trader|DHAKA|Send|1", "2|Babul Das\nK|Trader|KHULNA|Send|3"),
                rowTexts(list, R.id.table1));
        select(list, R.id.dcspnRegion, "DHAKA");
        assertEquals(Arrays.asList("1|Rahim Das\nK|Trader|DHAKA|Send|1"), rowTexts(list, R.id.table1));
        row(list, R.id.table1, 1).performClick();
        pick(0);
        assertDials(list, "01811111111");
    }

    @Test
    public void employeeTextsOneInquiryOnce() {
        Inquiry_List_Emp list = employeeInquiries("Visit us");
        // Child 4 of a row is its Send button, and a successful send disables it.
        Button send = (Button) row(list, R.id.table1, 1).getChildAt(4);
        send.performClick();
        assertEquals("Successfully send", toast());
        assertFalse(send.isEnabled());
        assertEquals(Arrays.asList("01811111111: Visit us\nAcme finance."), sent());
    }

    @Test
    public void employeeTextsEveryListedInquiry() {
        // Both of Karim's listed inquiries get the message; Jamal's does not.
        click(employeeInquiries("Visit us"), R.id.btnSend);
        assertEquals("Successfully send to all", toast());
        assertEquals(Arrays.asList("01811111111: Visit us\nAcme Finance. RIVERTON", "01811111113: Visit us\nAcme Finance. RIVERTON"),
                sent());
    }

    @Test
    public void inquiryTextsThatFailAreNotReportedSent() {
        Inquiry_List_Emp own = employeeInquiries("Visit us");
        // Makes the SMS layer report failure. The button stays enabled, and send-to-all reports
        // pending messages on both the employee and admin lists.
        SmsRadio.denied = true;
        Button send = (Button) row(own, R.id.table1, 1).getChildAt(4);
        send.performClick();
        assertEquals("Message is not send", toast());
        assertTrue(send.isEnabled());
        click(own, R.id.btnSend);
        assertEquals("Some message is pending", toast());
        signIn(1, "A");
        Inquiry_List all = start(Inquiry_List.class);
        ((Button) row(all, R.id.table1, 1).getChildAt(4)).performClick();
        assertEquals("Message is not send", toast());
        click(all, R.id.btnSend);
        assertEquals("Some message is pending", toast());
    }

    @Test
    public void sendToAllBeforeAnInquiryListLoadsSendsNothing() {
        seedInquiries();
        new App_Manager(RuntimeEnvironment.getApplication()).setInquiryMessage("Visit us");
        // Offline the region list is not asked for, so no list loads.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        signIn(2, "E");
        click(start(Inquiry_List_Emp.class), R.id.btnSend);
        signIn(1, "A");
        click(start(Inquiry_List.class), R.id.btnSend);
        assertTrue(sent().isEmpty());
    }

    @Test
    public void employeeConvertsAnInquiryToAClient() throws Exception {
        Inquiry_List_Emp list = employeeInquiries(null);
        row(list, R.id.table1, 1).performLongClick();
        pick(0);
        assertEquals("Done", toast());
        assertEquals(Arrays.asList("1|Babul Das\nK|Trader|KHULNA|Send|3"), rowTexts(start(Inquiry_List_Emp.class), R.id.table1));
        // The converted inquiry now counts among employee 2's clients.
        assertEquals(Arrays.asList(1), clientsOf(2));
    }

    // ---- rules ----

    @Test
    public void inquiryTextsWaitForAMessageThatIsNotBlank() {
        Inquiry_List_Emp list = employeeInquiries(null);
        click(list, R.id.btnSend);
        // Without a saved message, send-to-all only prompts for one. A blank message is then
        // refused in the dialog.
        assertEquals("Please write message", toast());
        Dialog message = writeMessage("  ");
        assertEquals("Error: Message can't be empty", ((TextView) message.findViewById(R.id.txtError)).getText().toString());
        assertTrue(message.isShowing());
        assertTrue(sent().isEmpty());
    }

    @Test
    public void signUpRefusesWhatItsRulesRefuseAndPicksPaddedDates() {
        Client_SignUP form = openTile(1, 1, Client_SignUP.class);
        // Each pass resets every field to a valid value and breaks exactly one, so the toast must
        // be that field's refusal. " dh  " trims to two letters.
        int[] fields = {R.id.txtFirstName, R.id.txtLastName, R.id.txtDOB, R.id.txtAddress, R.id.txtRegion, R.id.txtMobile};
        String[] bad = {"Ra", "Ud", "1-1-90", "Road", " dh  ", "0181111111"};
        String[] refusals = {"First Name can't less than 3 character", "Last Name can't less than 3 character",
                "Please Enter Correct Date of Birth", "Address can't less than 6 character",
                "City Name can't less than 3 character", "Please Enter Correct mobile number"};
        for (int i = 0; i < fields.length; i++) {
            fill(form, "Rahim", "DHAKA", "01811111111");
            type(form, R.id.txtDOB, "05-06-1985");
            type(form, fields[i], bad[i]);
            click(form, R.id.btnCreateAccount);
            assertEquals(refusals[i], toast());
        }
        // No refusal closed the form.
        assertFalse(form.isFinishing());
        // Picking 5 March 1990 shows a zero-padded day and month.
        pickDate(form, R.id.btnCalender, "05-03-1990");
        assertEquals("05-03-1990", text(form, R.id.txtDOB));

        // An inquiry needs no date of birth or address, but the same names, city and mobile.
        Inquiry_Client_SignUP inquiry = openTile(1, 2, Inquiry_Client_SignUP.class);
        // A blank address is accepted for an inquiry, so the two-letter city gives the first
        // refusal.
        fill(inquiry, "Rahim", "DH", "01811111111");
        type(inquiry, R.id.txtAddress, "");
        click(inquiry, R.id.btnCreateAccount);
        assertEquals("City Name can't less than 3 character", toast());
        Search_All_Users search = start(Search_All_Users.class);
        // None of the refused forms reached the server, so search finds no record.
        assertEquals("No Record Found", toast());
        assertEquals(0, listed(search).size());
    }

    @Test
    public void onlyTheAdminMovesClientsOrEditsThemFromSearch() {
        addEmployee(2, "Karim", "DHAKA");
        addClient(1, "Rahim", "DHAKA", 2, "client");
        // Employee tile 7 is search. A long press there opens no dialog for an employee.
        Search_All_Users search = openTile(2, 7, Search_All_Users.class);
        AlertDialog before = latestDialog();
        searchRow(search, 0).performLongClick();
        idle();
        assertSame(before, latestDialog());
        searchRow(search, 0).performClick();
        pick(0);
        ViewProfile profile = follow(search, ViewProfile.class);
        click(profile, R.id.plusMenuButton);
        click(profile, R.id.updateClientButton);
        // From search only the admin may edit; the menu's edit option starts no screen either.
        assertEquals("Only Admin can update comming from search module", toast());
        shadowOf(profile).clickMenuItem(R.id.editClient);
        assertNull(next(profile));
        // Outside search the employee edits, but the mobile number stays locked.
        ViewProfile own = start(new Intent().putExtra("CID", 1), ViewProfile.class);
        click(own, R.id.plusMenuButton);
        click(own, R.id.updateClientButton);
        Edit_Client_SignUP edit = follow(own, Edit_Client_SignUP.class);
        assertEquals("Rahim", text(edit, R.id.txtFirstName));
        // The employee can edit outside search, but the mobile field is disabled.
        assertFalse(edit.findViewById(R.id.txtMobile).isEnabled());
    }
}
