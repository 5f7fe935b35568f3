package com.daldatia.forum.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * A post that the user wrote in a forum and that is kept until its upload succeeds.
 */
@Table(name = "Forum_Publish")
public class Forum_PublishEntity extends Model {

    /**
     * The names in the annotations are the table's columns, and queries use them, not the field
     * names.
     */
    @Column(name = "fid")
    private int fid;
    @Column(name = "uid")
    private int uid;
    /**
     * The field names differ from the columns title and content; queries need the column names.
     */
    @Column(name = "title")
    private String forumTitle;
    @Column(name = "content")
    private String forumContent;

    public String getForumTitle() {
        return forumTitle;
    }

    public String getForumContent() {
        return forumContent;
    }

    /**
     * The post's images, in the order they were added.
     */
    public List<ForumImagePathEntity> imagePaths() {
        // Ordering by Id keeps the images in the order they were saved; an unsaved post has no Id
        // to match.
        return new Select().from(ForumImagePathEntity.class).where("publish_id = ?", getId()).orderBy("Id").execute();
    }

    /**
     * An image of an unsent post, by its path on the device.
     */
    @Table(name = "Forum_ImagePath")
    public static class ForumImagePathEntity extends Model {
        /**
         * Holds the Id of the owning post; imagePaths matches on this column.
         */
        @Column(name = "publish_id")
        private long publishId;
        @Column(name = "local_path")
        private String localImagePath;

        public String getLocalImagePath() {
            return localImagePath;
        }
    }
}
