/*
 * Runs Tesseract OCR on bitmaps, reading trained data from a tessdata folder under a directory
 * named for the package in external storage. The constructor sets that directory in a static path
 * shared by all instances. copyAssets, run directly or through copyTask, fills tessdata from the
 * app's assets, and this copy has to finish before recognizeText so that init can find the
 * language data. Each recognizeText call creates and ends its own engine, and ocrTask runs it off
 * the main thread.
 */
package com.kh846.chinesetokhmerdictionary.util.ocr;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Recognizer {
    private Context mContext;
    TessBaseAPI baseApi;
    private static String DATA_PATH = "";
    /**
     * Names the language whose trained data file init looks up in tessdata.
     */
    public static String LANG_CODE =  OCRConstant.INSTANCE.getSUPPORT_LANGUAGE();

    public Recognizer(Context context){
        mContext = context;
        // Because DATA_PATH is static, each new Recognizer resets it for all instances; the
        // trailing slash lets "tessdata/" be appended directly.
        DATA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getPackageName() + "/";
    }

    public String recognizeText(Bitmap bitmap) {
        baseApi = new TessBaseAPI();
        baseApi.init(DATA_PATH, LANG_CODE, 0);
        baseApi.setImage(bitmap);
        // The text is read once for the log and again for the return value, both before end().
        Log.w("RESULT",baseApi.getUTF8Text());
        // end() frees the native engine and its trained data once the text is read.
        try {
            return baseApi.getUTF8Text();
        } finally {
            baseApi.end();
        }
    }

    /**
     * The pre and post hooks only call super, so a caller gets the text through get() or by
     * overriding onPostExecute.
     */
    public class ocrTask extends AsyncTask<Bitmap, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            Log.i("OCRTask", "extracting..");
            // Only the first bitmap is recognized; any further arguments are ignored.
            return recognizeText(bitmaps[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    public class copyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... voids) {
            Log.i("CopyTask", "copying..");

            copyAssets();
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Copies each file under the asset folder "trainneddata" to DATA_PATH/tessdata/. Files already
     * there are skipped, so repeat runs copy only the missing ones. An IOException on one file is
     * logged, its partial copy is removed, and the copy moves on to the next file.
     */
    public void copyAssets() {
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("trainneddata");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        for(String filename : files) {
            Log.i("files", filename);
            InputStream in = null;
            OutputStream out = null;
            String pathOutPut = DATA_PATH + "tessdata/";
            File outFile = new File(pathOutPut, filename);

            if(!outFile.exists()){
                try {
                    in = assetManager.open("trainneddata/" + filename);
                    // Creates DATA_PATH/tessdata before the first write; when it already exists,
                    // mkdirs just returns false.
                    new File(pathOutPut).mkdirs();
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch(IOException e) {
                    Log.e("tag", "Error creating files", e);
                    // The streams are closed and the partial copy removed, so a later run copies
                    // the file again.
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (IOException ignored) {
                    }
                    outFile.delete();
                }
            }

        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 at end of stream, and only the bytes actually read are written, so a
        // short last chunk isn't padded.
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }

    }
}
