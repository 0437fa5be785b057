package galvidor.namtao.general;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP downloads, called from worker threads.
 */
public class DownloadFileFromURL {

    /**
     * Saves the url into dir under fileName, or under the url's last path segment when fileName
     * is empty. The file appears whole or not at all: a failed download leaves none and throws.
     */
    public static void downloadFile(String url, String dir, String fileName) throws IOException {
        if (fileName.equals("")) {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }
        File file = new File(dir, fileName);
        File part = new File(dir, fileName + "." + Thread.currentThread().getId() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("Cannot write " + file);
            }
        } finally {
            part.delete();
            connection.disconnect();
        }
    }

    /**
     * Saves the question-list page as dir/fileName, for doLoadData to read.
     */
    public static void downloadFileDataBlog(String url, String dir, String fileName) throws IOException {
        downloadFile(url, dir, fileName);
    }
}
