package com.example.habib.moviehunt.DTOs;

/**
 * A YouTube Data API search result: a video (id.videoId) or a playlist (id.playlistId).
 */
public class YoutubeTrailersDTO {

    private IdBean id;
    private SnippetBean snippet;

    public IdBean getId() {
        return id;
    }

    public SnippetBean getSnippet() {
        return snippet;
    }

    public static class IdBean {
        private String kind;
        private String videoId;
        private String playlistId;

        public String getKind() {
            return kind;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getPlaylistId() {
            return playlistId;
        }
    }

    public static class SnippetBean {
        private String title;
        private ThumbnailsBean thumbnails;

        public String getTitle() {
            return title;
        }

        public ThumbnailsBean getThumbnails() {
            return thumbnails;
        }
    }

    public static class ThumbnailsBean {
        private ImageBean high;

        public ImageBean getHigh() {
            return high;
        }
    }

    public static class ImageBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
