/*
 * Keeps an action log as an HSSF (binary .xls) workbook in the app's external files directory. The
 * constructor writes a header-only workbook when the file is missing. logLine defers
 * logServiceCall, which loads the whole workbook, appends one row holding a timestamp and four
 * LogAction fields, and rewrites the file. If appending fails for any reason, the current file is
 * renamed aside, a fresh workbook is written under the original name, and the append is retried
 * once. The trial field stops any further retry. fileName and parentFile are set in the
 * constructor and used by both file operations.
 */
package com.daldato.utils;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.daldato.GameFlipperApplication;
import com.daldato.model.LogAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ActionLogger {
    String fileName;
    java.io.File parentFile;
    /**
     * 0 normally; 1 only while logServiceCall runs its single retry, so a failure inside that
     * retry does not rename and retry again.
     */
    int trial = 0;

    public ActionLogger( String filename){
        fileName = filename;
        // getExternalFilesDir(null) is the app-specific directory on shared storage; Android
        // returns null for it when that storage is unavailable.
        parentFile = GameFlipperApplication.get().getApplicationContext().getExternalFilesDir(null);
        java.io.File file = new java.io.File(parentFile,filename);

        // An existing file is kept as is, even if it is not a readable workbook; logServiceCall's
        // recovery handles that case on the first append.
        if(!file.exists()) {

            initExcelFile();
        }
    }

    /**
     * Returns true only after the workbook has been written. It returns false for unmounted or
     * read-only storage and on any write error. It overwrites whatever file is at the path, so
     * calling it on a live log discards its rows.
     */
    public boolean initExcelFile() {

        boolean success = false ;

        if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
            Log.e("DEBUGGER FILE", "Storage not available or read only");
            return false;
        }

        Workbook wb = new HSSFWorkbook();

        Cell cell = null;
        // One style with a solid lime fill, shared by all five header cells.
        CellStyle cs = wb.createCellStyle();
        cs.setFillForegroundColor(HSSFColor.LIME.index);
        cs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

        Sheet sheet1;
        sheet1 = wb.createSheet("ServiceCalls");

        // Generate column headings
        Row row = sheet1.createRow(0);

        // The header order must match the cell indexes logServiceCall fills: 0 time, 1 action, 2
        // header, 3 request_params, 4 response.
        cell = row.createCell(0);
        cell.setCellValue("time");
        cell.setCellStyle(cs);

        cell = row.createCell(1);
        cell.setCellValue("action");
        cell.setCellStyle(cs);

        cell = row.createCell(2);
        cell.setCellValue("header");
        cell.setCellStyle(cs);


        cell = row.createCell(3);
        cell.setCellValue("request_params");
        cell.setCellStyle(cs);


        cell = row.createCell(4);
        cell.setCellValue("response");
        cell.setCellStyle(cs);

        // 15 * 500 = 7500 units of 1/256 character, about 29 characters wide; column 4 is not
        // sized, so it keeps the sheet default.
        sheet1.setColumnWidth(0, (15 * 500));
        sheet1.setColumnWidth(1, (15 * 500));
        sheet1.setColumnWidth(2, (15 * 500));
        sheet1.setColumnWidth(3, (15 * 500));

        // Write the workbook to the log file in the app's external files directory
        java.io.File file = new java.io.File(parentFile, fileName);
        FileOutputStream os = null;

        try {
            os = new FileOutputStream(file);
            wb.write(os);
            Log.w("FileUtils", "Writing file" + file);
            success = true;
        } catch (IOException e) {
            Log.w("FileUtils", "Error writing " + file, e);
        } catch (Exception e) {
            Log.w("FileUtils", "Failed to save file", e);
        } finally {
            try {
                if (null != os)
                    os.close();
            } catch (Exception ex) {
            }
        }

        return success;
    }

    /**
     * new Handler() binds to the calling thread's Looper and throws if that thread has none. The
     * started thread only posts back to it, so logServiceCall runs later on the caller's thread
     * and logLine returns at once.
     */
    public void logLine(final LogAction logAction){

        final Handler handler = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {
              handler.post(new Runnable() {
                  @Override
                  public void run() {
                      logServiceCall(logAction);

                  }
              });
            }
        };

        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Runs synchronously. Each call reads the full workbook and writes it back whole, so its cost
     * grows with the number of logged rows.
     */
    public void logServiceCall(final LogAction logAction) {
        try {
            File file = new File(parentFile,fileName);

            // A missing file raises FileNotFoundException here, which goes to the catch below and
            // rebuilds the file.
            FileInputStream myInput = new FileInputStream(file);

            // Create a workbook from the input stream
            HSSFWorkbook myWorkBook = new HSSFWorkbook(myInput);

            // Index of the next free row in the first sheet
            int rowCount = myWorkBook.getSheetAt(0).getLastRowNum() + 1;

            // Create the new row
            Row row = myWorkBook.getSheetAt(0).createRow(rowCount);

            Cell cell = null;

            // Cells go in header order. With only the header present, getLastRowNum() is 0, so the
            // first entry lands in row 1 and the next in row 2.
            cell = row.createCell(0);
            // Stored as text, not a date cell; SimpleDateFormat uses the device's default locale
            // and time zone, with 24-hour HH.
            String format = "E, MMM d, yyyy HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            cell.setCellValue(sdf.format(new Date()));

            cell = row.createCell(1);
            cell.setCellValue(logAction.getLogAction());

            cell = row.createCell(2);
            cell.setCellValue(logAction.getLogHeader());

            cell = row.createCell(3);
            cell.setCellValue(logAction.getLogRequest());

            cell = row.createCell(4);
            cell.setCellValue(logAction.getLogResponse());

            // The workbook is already fully in memory, so the input can be closed before the same
            // path is reopened and truncated for writing.
            myInput.close();

            FileOutputStream f = new FileOutputStream(file);

            // The finally closes the output even when write throws; that exception then reaches
            // the outer catch.
            try {
                myWorkBook.write(f);
            } finally {
                f.close();
            }

        } catch (Exception e) {
            // Any Exception lands here, whether from a missing file, an unreadable workbook or a
            // failed write.
            e.printStackTrace();

            // Start a new file, keeping the old one beside it under a time prefix, and retry once
            if (trial != 1) {
                File file = new File(parentFile, fileName);
                // Keeps the old log beside the new one, e.g. actions.xls becomes
                // <currentTimeMillis>-actions.xls.
                file.renameTo(new File(parentFile, System.currentTimeMillis() + "-" + fileName));
                initExcelFile();
                // Set before the recursive call so that a second failure skips this block and ends
                // after one more stack trace. It is reset afterwards so that a later call can
                // recover again.
                trial = 1;
                logServiceCall(logAction);
                trial = 0;
            }
        }
    }



    // Checks if external storage is mounted read-only
    public boolean isExternalStorageReadOnly() {
        // Any other state, such as unmounted or removed, gives false, so false does not mean
        // writable; initExcelFile pairs this with isExternalStorageAvailable.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    // Checks if external storage is mounted for read and write
    public boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        // A read-only mount is not MEDIA_MOUNTED, so it returns false here.
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }
}
