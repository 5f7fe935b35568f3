/*
 * Plain classes that Gson fills by field name from the server's thread-list JSON. The top level
 * carries ret, text and data. data carries the thread and topped lists plus the forum, sort and
 * type lists. ThreadEntity also stands for a local unsent post through its state and
 * uploadItemDBId. Keys missing from the JSON leave lists null and numbers 0.
 */
package com.daldatia.forum.entity.forum;

import java.util.List;

/**
 * The forum server's reply to a thread-list request: ret 0 with data, or a non-zero ret with a
 * text that says why.
 */
public class ForumListActivityEntity {

    private int ret;
    private String text;
    /**
     * Null when the reply has no data key.
     */
    private DataEntity data;

    public int getRet() {
        return ret;
    }

    public String getText() {
        return text;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * The payload of a reply.
     */
    public static class DataEntity {
        /**
         * The ordinary threads of the page, while topped holds the threads pinned above them.
         */
        private List<ThreadEntity> thread;
        private List<ThreadEntity> topped;
        /**
         * This is a list, although setHeadInfo takes a single ForumEntity.
         */
        private List<ForumEntity> forum;
        private List<SortEntity> sort;
        private List<TypeEntity> type;
        private int is_sort;

        public List<ThreadEntity> getThread() {
            return thread;
        }

        public List<ThreadEntity> getTopped() {
            return topped;
        }

        public List<ForumEntity> getForum() {
            return forum;
        }

        public List<SortEntity> getSort() {
            return sort;
        }

        public List<TypeEntity> getType() {
            return type;
        }

        public int getIs_sort() {
            return is_sort;
        }

        /**
         * A thread of the list. A local unsent post is one too: its state is 1 uploading, 2 failed
         * or 0 published, and uploadItemDBId is its row in the database.
         */
        public static class ThreadEntity {
            private int tid;
            private int fid;
            private String subject;
            private int authorid;
            private String author;
            private String postdate;
            private String lastdate;
            private int hits;
            /**
             * A string, which the adapter shows as it comes.
             */
            private String replies;
            private String icon;
            private String fname;
            private int threadtype;
            private String attnum;
            /**
             * Null when there are no images, and the adapter then adds none. The adapter reads an
             * attachurl starting with "/" as a device file.
             */
            private List<ImgsEntity> imgs;
            /**
             * Left at 0 unless the JSON or setState gives it a value.
             */
            private int state;
            /**
             * 0 when unset. The adapter's remove button deletes the Forum_PublishEntity row with
             * this id.
             */
            private long uploadItemDBId;

            /**
             * These setters let a ThreadEntity be built without Gson.
             */
            public void setTid(int tid) {
                this.tid = tid;
            }

            public void setFid(int fid) {
                this.fid = fid;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public void setAuthorid(int authorid) {
                this.authorid = authorid;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getPostdate() {
                return postdate;
            }

            public void setPostdate(String postdate) {
                this.postdate = postdate;
            }

            public void setLastdate(String lastdate) {
                this.lastdate = lastdate;
            }

            public void setHits(int hits) {
                this.hits = hits;
            }

            public String getReplies() {
                return replies;
            }

            public void setReplies(String replies) {
                this.replies = replies;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setFname(String fname) {
                this.fname = fname;
            }

            public void setThreadtype(int threadtype) {
                this.threadtype = threadtype;
            }

            public void setAttnum(String attnum) {
                this.attnum = attnum;
            }

            public List<ImgsEntity> getImgs() {
                return imgs;
            }

            public void setImgs(List<ImgsEntity> imgs) {
                this.imgs = imgs;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public long getUploadItemDBId() {
                return uploadItemDBId;
            }

            public void setUploadItemDBId(long uploadItemDBId) {
                this.uploadItemDBId = uploadItemDBId;
            }

            /**
             * One image of a thread; only its attachurl is read.
             */
            public static class ImgsEntity {
                private String attachurl;

                public String getAttachurl() {
                    return attachurl;
                }

                public void setAttachurl(String attachurl) {
                    this.attachurl = attachurl;
                }
            }
        }

        /**
         * Only its name is read, by ForumListActivity.setHeadInfo.
         */
        public static class ForumEntity {
            private int fid;
            private String name;

            public String getName() {
                return name;
            }
        }

        /** A sort category of the forum, shown as a filter image. */
        public static class SortEntity {
            /**
             * Gson fills these by name, and the class offers no accessors.
             */
            private int sortid;
            private String name;
            private String icon;
        }

        /** A thread type of the forum. */
        public static class TypeEntity {
            /**
             * Filled by Gson in the same way as SortEntity.
             */
            private int typeid;
            private String typename;
        }
    }
}
