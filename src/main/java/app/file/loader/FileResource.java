/*
 * Wraps a File in Glide's SimpleResource, so a decoder can return it.
 */
package app.file.loader;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileResource extends SimpleResource<File> {

    public FileResource(File file) {
        super(file);
    }
}
