// Stand-in for the file picker library (io.github.chochanaresh:filepicker), which is not served here:
// a request to pick images and/or videos from the gallery.
package com.nareshchocha.filepickerlibrary.models;

public class PickMediaConfig {

    /**
     * This stub reads only allowMultiple and pickMediaType. The library also shows the icon and
     * texts in its dialogs.
     */
    private final Integer popUpIcon;
    private final String popUpText;
    private final Boolean allowMultiple;
    private final Integer maxFiles;
    private final PickMediaType pickMediaType;
    private final String askPermissionTitle;
    private final String askPermissionMessage;
    private final String settingPermissionTitle;
    private final String settingPermissionMessage;

    public PickMediaConfig(Integer popUpIcon, String popUpText, Boolean allowMultiple, Integer maxFiles,
                           PickMediaType pickMediaType, String askPermissionTitle, String askPermissionMessage,
                           String settingPermissionTitle, String settingPermissionMessage) {
        this.popUpIcon = popUpIcon;
        this.popUpText = popUpText;
        this.allowMultiple = allowMultiple;
        this.maxFiles = maxFiles;
        this.pickMediaType = pickMediaType;
        this.askPermissionTitle = askPermissionTitle;
        this.askPermissionMessage = askPermissionMessage;
        this.settingPermissionTitle = settingPermissionTitle;
        this.settingPermissionMessage = settingPermissionMessage;
    }

    public boolean isAllowMultiple() {
        return allowMultiple != null && allowMultiple;
    }

    public PickMediaType getPickMediaType() {
        return pickMediaType == null ? PickMediaType.ImageAndVideo : pickMediaType;
    }
}
