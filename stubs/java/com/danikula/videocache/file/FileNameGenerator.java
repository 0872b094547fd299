/* Stand-in for videocache's FileNameGenerator (com.danikula.videocache.file): cache file name for a URL. */
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
