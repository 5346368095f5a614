/*
 * Appends comma-separated text lines to a fixed text file in the app's external files directory
 * through one shared instance. writeHeader appends a column-name line, and writeToFile appends a
 * line with the current time and a message.
 */
package com.daldato.utils;

import com.daldato.GameFlipperApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class LogText {

    /**
     * Created when the class initializes, so GameFlipperApplication.get() must already return the
     * application before LogText is first touched.
     */
    private static LogText instance = new LogText();
    private File     logFile;

    private LogText() {

        String fileName = "DaldaTo.txt";
        File parentFile = GameFlipperApplication.get().getApplicationContext().getExternalFilesDir(null);
        logFile = new java.io.File(parentFile, fileName);


    }

    public static LogText getInstance() { return instance; }

    /*
     * @return the logFile
     */
    public File getLogFile() { return logFile; }

    public void writeToExcel() {

    }

    public void writeToFile(String message) {

        // Append mode keeps earlier lines. Try-with-resources closes the writer even on error, and
        // the error is only printed.
        try (FileWriter fileWriter = new FileWriter(LogText.getInstance().getLogFile(), true)) {
            String logline = "\n" + new Date().toString() + "," + message + "\n";
            fileWriter.append(logline);
            fileWriter.flush();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

    }


    public void writeHeader(){


        try (FileWriter fileWriter = new FileWriter(logFile, true)) {
            // Every call appends another header line; nothing checks whether one is already there.
            String logline = "\n" + "time,type,PlayStatus,movingInTimeStarted,moving, alarmSet, notStart,file, checkInTime,distances\n";
            fileWriter.append(logline);
            fileWriter.flush();
        }
        catch (IOException e) {
            e.printStackTrace();
        }


    }
}
