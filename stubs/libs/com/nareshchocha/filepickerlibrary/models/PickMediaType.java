// Stand-in for the file picker library (io.github.chochanaresh:filepicker), which is not served here:
// the kinds of media a pick may return.
package com.nareshchocha.filepickerlibrary.models;

public enum PickMediaType {
    ImageOnly,
    VideoOnly,
    ImageAndVideo
}
