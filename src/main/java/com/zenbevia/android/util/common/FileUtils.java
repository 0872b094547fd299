package com.zenbevia.android.util.common;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File tool
 */
public class FileUtils {

    /** Storage Root Path */
    private String storageRoot;

    /**
     * Constructor. The default storage root directory is the memory card directory.
     */
    public FileUtils() {
        // storageRoot ends with "/", and relative paths are appended to it directly.
        storageRoot =  Environment.getExternalStorageDirectory() + "/";
    }

    /**
     * Delete a directory（Or subdirectories）All files in and folders
     * @param path Directory path. When the path does not end with a separator(separator), it will be added automatically
     * @return If the directory is deleted successfully, return true; if the directory deletion fails and the directory does not exist, return false
     */
    public static boolean deleteDirectory(String path) {
        if(!path.endsWith(File.separator)) {
            path = path + File.separator;
        }

        File dirFile = new File(path);
        // A missing path or a regular file gives false and nothing is deleted.
        if(!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        boolean flag = true;
        File[] files = dirFile.listFiles();
        // Children are removed before their directory because File.delete fails on a non-empty
        // directory. The loop stops at the first failure, so some entries may already be gone when
        // false is returned.
        for(int i = 0; i < files.length; i++) {
            if(files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());

                if(!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());

                if(!flag) {
                    break;
                }
            }
        }

        if(!flag) {
            return false;
        }

        // After the deletion is complete, delete the current directory.
        return dirFile.delete();
    }

    /**
     * Delete a single file
     * @param filePath File path
     * @return If the file is deleted successfully, return true; if the file deletion fails and the file does not exist, return false
     */
    public static boolean deleteFile(String filePath) {
        boolean flag = false;

        File file = new File(filePath);
        // isFile is false for directories and missing paths, so those return false without any
        // attempt to delete.
        if(file.isFile() && file.exists()) {
            flag = file.delete();
        }

        return flag;
    }

    /**
     * Delete a directory (or folder) from the system, regardless of whether the directory (or file) has data
     * @param filePath Directory (file) path
     * @return
     */
    public static boolean deletePath(String filePath) {
        boolean flag = false;
        File file = new File(filePath);

        if(!file.exists()) {
            return flag;
        }

        // Anything that exists but is not a regular file is treated as a directory.
        if(file.isFile()) {
            flag = deleteFile(filePath);
        } else {
            flag = deleteDirectory(filePath);
        }

        return flag;
    }

    /**
     * Create a subfolder in the specified directory
     * @param parent Parent directory path
     * @param subDir Subdirectory name
     * @return
     */
    public File createSubDirectory(String parent, String subDir) {
        File dir = new File(parent + "/" + subDir);
        // mkdir creates only the last level, so the parent must exist. Its result is ignored, so
        // the returned File may not exist.
        if(!dir.exists()) {
            dir.mkdir();
        }

        return dir;
    }

    /**
     * 在根目录创建一个文件夹
     * @param path 目录名
     * @return
     */
    public File createDirectoryInRoot(String path) {
        File dir = new File(storageRoot + path);
        dir.mkdir();

        return dir;
    }

    /**
     * Create a new file in the root directory
     * @param path File name (relative path)
     * @return
     */
    public File createFileInRoot(String path) throws IOException {
        File file = new File(storageRoot + path);
        // createNewFile returns false when the file already exists. saveStream then truncates and
        // overwrites that file.
        file.createNewFile();

        return file;
    }

    /**
     * Takes the path as given, unlike existsInRoot, which prefixes storageRoot.
     */
    public boolean exists2(String path) {
        File file = new File(path);

        return file.exists();
    }

    public boolean existsInRoot(String path) {
        File file = new File(storageRoot + path);

        return file.exists();
    }

    /**
     * Write an input stream as a file
     * @param path Relative path
     * @param fileName File name
     * @param inputStream Input stream
     * @return
     */
    public File saveStream(String path, String fileName, InputStream inputStream) {
        File backupFile = null;
        OutputStream outStream = null;

        try {
            // path and fileName are joined with no separator, so path must end with one, e.g.
            // "docs/" + "a.pdf". Only one directory level is created.
            createDirectoryInRoot(path);
            // 创建文件
            backupFile = createFileInRoot(path + fileName);
            outStream = new FileOutputStream(backupFile);

            // The buffer is 4 KB. Only the bytes read are written, because the last read can fill
            // the buffer only partly. The input stream is not closed here.
            byte[] bytes = new byte[1024 * 4];
            int length;
            while ((length = inputStream.read(bytes)) != -1) {
                outStream.write(bytes, 0, length);
            }

            outStream.flush();
        } catch (Exception e) {
            // On any failure the result is null if the file was never created. Otherwise it is the
            // possibly partly written file.
            e.printStackTrace();
        } finally {
            try {
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return backupFile;
    }

    /**
     * Whether the memory card is available
     * @return
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public String getStorageRoot() {
        return storageRoot;
    }
}
