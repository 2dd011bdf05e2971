/*
 * Reads, writes, copies and unzips files for the content package, rooted at the app's internal
 * files directory. Paths are built as plain strings: getContentDirPath appends a fixed
 * subdirectory to the files directory, and getContentFilePath appends a file name to that. unzip,
 * writeStringToFile and copyStreamToFile create missing parent directories before opening their
 * output file. unzip also skips any entry whose canonical path falls outside its target. Failures
 * are printed and returned as false or null rather than thrown, so callers must check the return
 * value.
 */
package de.pelridex.dasfest.content;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Manage file operations.
 *
 */
public class FileManager {
    /**
     * Used for the internal files directory, the cache directory and the asset manager.
     */
    private final Context context;

    FileManager(Context context) {
        this.context = context;
    }

    /**
     * Create (if necessary) all directories preceding the file.
     *
     * @param toFile destination of files to create directories for
     */
    private void ensureParentDirectory(File toFile) {
        // The path is cut at its last slash, e.g. /data/files/a/b.json gives /data/files/a. A path
        // without a slash is passed whole and created as a directory itself.
        String path = toFile.getAbsolutePath();
        int lastIndexOfSlash = path.lastIndexOf("/");
        createDirectory(lastIndexOfSlash != -1 ? path.substring(0, lastIndexOfSlash) : path, null);
    }

    /**
     * Create a directory that does not yet exist.
     *
     * @param path      the base path
     * @param directory the name of the sub directory, may be null
     */
    private void createDirectory(String path, String directory) {
        // The separator is added even when path already ends in one, so base/ plus sub gives
        // base//sub; the next line collapses that to base/sub.
        if (directory != null) {
            path += File.separator + directory;
        }
        path = path.replace(File.separator + File.separator, File.separator);
        final File outputDirectory = new File(path);
        // Nothing happens when the directory already exists. mkdirs creates any missing ancestors,
        // and its result is not checked.
        if (!outputDirectory.isDirectory()) {
            outputDirectory.mkdirs();
            outputDirectory.mkdir();
        }
    }

    /**
     * Returns the path of the app-internal files directory.
     *
     * @return the path
     */
    private String getFilesDirPath() {
        // The trailing separator lets callers append a file or directory name directly.
        return context.getFilesDir() + File.separator;
    }

    public String getCacheDirPath() {
        return context.getCacheDir() + File.separator;
    }

    public String readStreamToString(InputStream inputStream) {
        String text = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder textBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line endings, so each line is re-terminated with \n. Non-empty
                // text therefore always ends in \n, and CRLF input comes back as LF.
                textBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            text = textBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // null when reading threw an IOException; an empty stream gives an empty string.
        return text;
    }

    public String getContentFilePath(String fileName) {
        return getContentDirPath() + fileName;
    }

    /**
     * Checks whether a file lies within the given base directory.
     *
     * @param base the base path
     * @param file the file to check
     * @return true if the file is the base directory or inside it
     */
    private boolean isInsideDirectory(String base, File file) throws IOException {
        // Both paths are canonicalised, which resolves .. segments and symlinks, so an entry such
        // as ../x counts as outside. An empty base is treated as the filesystem root.
        String basePath = new File(base.isEmpty() ? File.separator : base).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The added separator keeps out siblings that share a prefix, e.g. base /d/out does not
        // contain /d/outside/f.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Extracts every entry under target and returns true once the whole stream has been read. The
     * first IOException stops extraction and returns false, leaving files already written in
     * place. The zip stream, and with it zipInput, is closed on both paths.
     */
    public boolean unzip(InputStream zipInput, String target) {
        try (ZipInputStream zis = new ZipInputStream(zipInput)) {
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    if (!isInsideDirectory(target, new File(target + File.separator + ze.getName()))) {
                        continue;
                    }
                    createDirectory(target, ze.getName());
                } else {
                    // Backslashes in entry names become the platform separator, so entries named
                    // with backslash paths land in subdirectories instead of in one flat file
                    // name.
                    String fname = target + File.separator + ze.getName().replace("\\", File.separator);
                    File file = new File(fname);
                    if (!isInsideDirectory(target, file)) {
                        continue;
                    }
                    // Existing files are not skipped: the FileOutputStream below truncates and
                    // overwrites them.
                    if (!file.exists()) {
                        ensureParentDirectory(file);
                        file.createNewFile();
                    }
                    byte[] buffer = new byte[2048];
                    FileOutputStream fos = new FileOutputStream(file);
                    try (BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length)) {
                        int size;
                        // zis.read returns -1 at the end of the current entry rather than of the
                        // archive, so this loop copies exactly one file.
                        while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                            bos.write(buffer, 0, size);
                        }
                        bos.flush();
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Overwrites fileName with the bytes of data in the platform default charset, creating missing
     * parent directories first. Returns false on any IOException.
     */
    public boolean writeStringToFile(String data, String fileName) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                File fileDirectory = file.getParentFile();
                if (!fileDirectory.exists()) {
                    fileDirectory.mkdirs();
                }
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            outputStream.write(data.getBytes());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the asset cannot be opened; the caller owns a non-null stream and must
     * close it.
     */
    public InputStream openAsset(String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public String getContentDirPath() {
        // Resolves to <filesDir>/dasfest_content/, the directory that getContentFilePath and the
        // map loader's JSON reads both use.
        return getFilesDirPath() + "dasfest_content" + File.separator;
    }

    /**
     * Copies stream into filepath, overwriting any existing file. The input stream is always
     * closed here, so ownership passes to this method. A null stream returns false without
     * touching the disk.
     */
    public boolean copyStreamToFile(InputStream stream, String filepath) {
        boolean success = false;
        if (stream != null) {
            OutputStream outputStream = null;
            try {
                File file = new File(filepath);
                if (!file.exists()) {
                    File fileDirectory = file.getParentFile();
                    if (!fileDirectory.exists()) {
                        fileDirectory.mkdirs();
                    }
                    file.createNewFile();
                }
                outputStream = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return success;
    }

    /**
     * Returns null when the file does not exist or cannot be opened. readStreamToString closes the
     * stream it is given.
     */
    public String readFileToString(String filePath) {
        File file = new File(filePath);
        String result = null;
        try {
            if (file.exists()) {
                InputStream inputStream = new FileInputStream(file);
                result = readStreamToString(inputStream);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }
}
