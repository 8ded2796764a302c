package com.meltavex.meltavex2.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Unknown JSON fields are skipped instead of failing deserialisation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName(value = "media")
public class BYMedia extends BYContentObject implements BYITransferable, Serializable {

    /**
     * Fixed so serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Candidate values for the type field. Comparisons are plain string matches.
     */
    public static final String MEDIA_TYPE_EXTERNAL_WBT = "EXTERNAL_WBT";
    /**
     * The definition constants for the type of attachments.
     */
    public static final String MEDIA_TYPE_KEY_ATTACHMENT = "ATTACHMENT";
    public static final String MEDIA_TYPE_KEY_STREAMINGVIDEO = "STREAMINGVIDEO";
    public static final String MEDIA_TYPE_KEY_EPUB = "EPUB";

    @JsonProperty("src")
    @Expose
    @SerializedName("src")
    private String src;
    /**
     * The identifier of the media object, unique along all media objects on the server.
     */
    @JsonProperty("mediaName")
    @Expose
    @SerializedName("mediaName")
    private String filename;
    /**
     * Local identifier with no JSON or Gson name given here.
     */
    private long mediaId;
    /**
     * The filecard identifier to which this media is associated with. FOREIGN KEY to the identifier a filecard.
     */
    private Long filecardId;

    /**
     * Local lesson identifier. The cloud counterpart is lessonCloudId.
     */
    private Long lessonId;
    @JsonProperty("card_ref")
    @Expose
    @SerializedName("card_ref")
    /**
     * The filecard identifier at the cloud site to which this media is associated with. FOREIGN KEY to the identifier a filecard.
     */
    private Long filecardCloudId;
    /**
     * The type of the attachment, such as ATTACHMENT, STREAMINGVIDEO etc.
     */
    @JsonProperty("type")
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * The original name (file name) of the original file.
     */
    @JsonProperty("originalName")
    @Expose
    @SerializedName("originalName")
    private String originalName;
    /**
     * The length of the binary data, either the absolute path or the size of the binary content.
     */
    @JsonProperty("length")
    @Expose
    @SerializedName("length")
    private long dataLength;
    /**
     * Cloud lesson identifier, exchanged under the name lesson_ref.
     */
    @JsonProperty("lesson_ref")
    @Expose
    @SerializedName("lesson_ref")
    private Long lessonCloudId;
    /**
     * Lobby identifier in the cloud
     */
    private Long lobbyId;

    /**
     * Returns the media identifier, unique along all media objects on the server.
     *
     * @return The media identifier, unique along all media objects on the server.
     */
    public long getMediaId() {
        return mediaId;
    }

    /**
     * Sets the media identifier, unique along all media objects on the server.
     *
     * @param mediaId The media identifier, unique along all media objects on the server.
     */
    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Returns the filecard identifier to which this media is associated with.
     *
     * @return The filecard identifier to which this media is associated with.
     */
    public Long getFilecardId() {
        return filecardId;
    }

    /**
     * Sets the filecard identifier to which this media is associated with.
     *
     * @param filecardId The filecard identifier to which this media is associated with.
     */
    public void setFilecardId(Long filecardId) {
        this.filecardId = filecardId;
    }

    /**
     * Returns the cloud identifier of the filecard identifier to which this media is associated with.
     *
     * @return The cloud identifier of the filecard identifier to which this media is associated with.
     */
    public Long getFilecardCloudId() {
        return filecardCloudId;
    }

    /**
     * Sets the cloud identifier of the filecard identifier to which this media is associated with.
     *
     * @param filecardCloudId Sets the cloud identifier of the filecard identifier to which this media is associated with.
     */
    public void setFilecardCloudId(Long filecardCloudId) {
        this.filecardCloudId = filecardCloudId;
    }


    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Returns the type of the attachment, such as ATTACHMENT, STREAMINGVIDEO etc.
     *
     * @return The type of the attachment, such as ATTACHMENT, STREAMINGVIDEO etc.
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the type of the attachment, such as ATTACHMENT, STREAMINGVIDEO etc.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the original name (file name) of the original file.
     *
     * @return The original name (file name) of the original file.
     */
    public String getOriginalName() {
        return originalName;
    }

    /**
     * Sets the original name (file name) of the original file.
     */
    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    /**
     * Returns the length of the binary data, either the absolute path or the size of the binary content.
     *
     * @return The length of the binary data, either the absolute path or the size of the binary content.
     */
    public long getDataLength() {
        return dataLength;
    }

    /**
     * Sets the length of the binary data, either the absolute path or the size of the binary content.
     */
    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }

    @Override
    public String toString() {
        // src is printed under the label url.
        return "BYMedia [mediaId=" + mediaId + ", filename=" + filename + ", filecardId=" + filecardId
                + ", filecardCloudId=" + filecardCloudId + ", type=" + type + ", originalName=" + originalName
                + ", dataLength=" + dataLength + ", url=" + src + ", getCloudId()=" + getCloudId() + ", isDeleted()="
                + isDeleted() + ", isChanged()=" + isChanged() + "]";
    }

    /**
     * Returns the lesson identifier to which this media is associated with.
     *
     * @return The lesson identifier to which this media is associated with.
     */
    public Long getLessonId() {
        return lessonId;
    }

    /**
     * Sets the lesson identifier to which this media is associated with.
     *
     * @param lessonId The lesson identifier to which this media is associated with.
     */
    public void setLessonId(Long lessonId) {
        this.lessonId = lessonId;
    }

    public Long getLessonCloudId() {
        return lessonCloudId;
    }

    public void setLessonCloudId(Long lessonCloudId) {
        this.lessonCloudId = lessonCloudId;
    }

    public Long getLobbyId() {
        return lobbyId;
    }

    /**
     * Takes a primitive, so it cannot reset lobbyId to null. getLobbyId returns null until this is
     * called.
     */
    public void setLobbyId(long lobbyId) {
        this.lobbyId = lobbyId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // Identity is filename, cloud id, last modified and type. mediaId, src and the local
        // foreign keys are ignored.
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        BYMedia object = (BYMedia) o;

        // filename, getCloudId() and type may be null; two null values are treated as equal.
        if (!Objects.equals(filename, object.filename)) return false;
        if (!Objects.equals(getCloudId(), object.getCloudId())) return false;
        if (getLastModified() != object.getLastModified()) return false;
        return Objects.equals(type, object.type);

    }

    public String getSrc() {

        return src;
    }

    public void setSrc(String src) {

        this.src = src;
    }
}
