/*
 * Checks what happens when the push library issues a new token, and checks the app's two logs. One
 * log is an .xls workbook of server calls in the app's external files folder, read with Apache
 * POI; the other is a text file of exceptions. refresh starts whatever service the manifest
 * registers for the token event. actions, sheet and sheetRow reopen the workbook on every call, so
 * they see what the app has written so far. The last test prefills a full sheet and checks that
 * the app keeps the full file under a new name and starts a fresh one.
 */
package com.daldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import com.daldato.activities.BaseActivity;
import com.daldato.activities.MainActivity;
import com.daldato.utils.LogText;
import com.daldato.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The push-token refresh and the action and error logs. */
@RunWith(RobolectricTestRunner.class)
public class TokenAndLogTest extends AppRun {

    @Test
    public void refreshedTokenReachesTheServerAndTheSessionGoesOn() throws Exception {
        signUp("Token", "966582000001", "secret1");
        logIn("966582000001", "secret1");
        // This is the token the server holds from login, and the refresh must replace it with the
        // new one from FirebaseInstanceId.
        String before = server.fcmId("966582000001");
        refresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotEquals(before, token);
        // The upload goes out in the background, so the test polls the server instead of checking
        // once.
        waitUntil(() -> token.equals(server.fcmId("966582000001")));
        // The signed-in session is still good on the server.
        String session = prefs().getString("token", null);
        assertEquals(BaseActivity.getCurrentUser().getId(), userId(session));
    }

    @Test
    public void tokenWithNoOneSignedInIsNotSent() throws Exception {
        signUp("Signed", "966582000011", "secret1");
        MainActivity main = logIn("966582000011", "secret1");
        waitUntil(() -> text(main, R.id.user_name).equals("Signed"));
        String signedToken = server.fcmId("966582000011");
        Utils.doLogout();
        refresh();
        // The log is read only after settle, so a refresh call still on its way would already be
        // logged.
        settle();
        assertFalse(actions().contains("refresh-firebase-token"));
        assertEquals(signedToken, server.fcmId("966582000011"));
    }

    @Test
    public void everyServerCallIsLoggedAndTheErrorLogKeepsExceptions() throws Exception {
        signUp("Logger", "966582000021", "secret1");
        logIn("966582000021", "secret1");
        waitUntil(() -> actions().contains("profile"));
        List<String> actions = actions();
        // Row 0 of the sheet is a header that actions skips, so the first two entries are the
        // login call and then the unread count.
        assertEquals("login", actions.get(0));
        assertEquals("notifications/unread-count", actions.get(1));
        Row login = sheetRow(1);
        // Column 3 holds the request parameters and column 4 the response body. In the second
        // call's row, column 2 holds the Authorization header with the session token.
        assertTrue(login.getCell(3).toString().contains("mobile=966582000021"));
        assertTrue(login.getCell(4).toString().contains("\"name\":\"Logger\""));
        assertTrue(sheetRow(2).getCell(2).toString().contains("Bearer "));

        try {
            Integer.parseInt("twelve");
        } catch (Exception e) {
            // The text written is the exception's message plus the stack trace from
            // Utils.printStackTrace. The file read back as UTF-8 must hold the exception's class
            // and message.
            LogText.getInstance().writeToFile("Exception: test-" + e.getMessage() + " --- " + Utils.printStackTrace(e));
        }
        String errors = new String(Files.readAllBytes(LogText.getInstance().getLogFile().toPath()), "UTF-8");
        assertTrue(errors.contains("NumberFormatException: For input string: \"twelve\""));
    }

    @Test
    public void aResponseLongerThanALogCellIsCutAndAFullLogIsKeptBesideANewOne() throws Exception {
        // A log whose sheet is full: 65,536 rows.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        String logName = RuntimeEnvironment.getApplication().getString(R.string.logfile_name);
        HSSFWorkbook full = new HSSFWorkbook();
        org.apache.poi.ss.usermodel.Sheet rows = full.createSheet("ServiceCalls");
        // An .xls sheet holds at most 65,536 rows, indices 0 to 65535, so this sheet has no room
        // for another row.
        for (int i = 0; i < 65536; i++) {
            rows.createRow(i).createCell(0).setCellValue(i);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, logName))) {
            full.write(out);
        }
        StringBuilder name = new StringBuilder();
        // The name is built in 8-character pieces until it reaches at least 33000 characters: 4125
        // pieces give exactly 33000, more than one cell of the sheet takes.
        while (name.length() < 33000) {
            name.append("Longname");
        }
        signUp(name.toString(), "966582000031", "secret1");
        logIn("966582000031", "secret1");
        waitUntil(() -> actions().contains("notifications/unread-count"));
        assertEquals("login", actions().get(0));
        // The cell keeps 32700 characters of the reply. The .xls limit for a cell's text is 32767,
        // so the longer reply had to be cut.
        assertEquals(32700, sheetRow(1).getCell(4).toString().length());
        // The full log must survive as exactly one file whose name ends in "-" plus the log file
        // name.
        File[] kept = dir.listFiles((folder, file) -> file.endsWith("-" + logName));
        assertEquals(1, kept.length);
        try (FileInputStream in = new FileInputStream(kept[0])) {
            // getLastRowNum 65535 shows the kept file still holds exactly the 65,536 prefilled
            // rows, so nothing was added to it.
            assertEquals(65535, new HSSFWorkbook(in).getSheetAt(0).getLastRowNum());
        }
    }

    /** The push service issues a new token: a start of the service that the manifest names for it. */
    static void refresh() throws Exception {
        // setPackage limits the lookup to the app, so resolveService finds the service the
        // manifest registers for this action. Its class is then loaded by name and started the way
        // the system would start it.
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage("com.daldato");
        String service = RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), event).create().startCommand(0, 1);
        idle();
    }

    /** The calls in the action log, by the path after the server's address. */
    static List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Row row : sheet()) {
            if (row.getRowNum() > 0) {
                // Column 1 holds the full URL; removing the server's base URL leaves the path,
                // such as "login".
                actions.add(row.getCell(1).toString().replace(server.getBaseUrl(), ""));
            }
        }
        return actions;
    }

    static Row sheetRow(int n) {
        return sheet().getRow(n);
    }

    static org.apache.poi.ss.usermodel.Sheet sheet() {
        File log = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                RuntimeEnvironment.getApplication().getString(R.string.logfile_name));
        // Any failure to open or parse the workbook becomes a test failure rather than a checked
        // exception the callers would have to declare.
        try (FileInputStream in = new FileInputStream(log)) {
            return new HSSFWorkbook(in).getSheetAt(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
