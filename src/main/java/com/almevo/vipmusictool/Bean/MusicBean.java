package com.almevo.vipmusictool.Bean;

import java.util.List;

/**
 * One song of a search result, as the music API sends it. playing is not sent; it marks the row
 * whose song is playing.
 */
public class MusicBean {

  private String name;
  private List<String> artist;
  private String album;
  private String url_id;
  private String source;
  private boolean playing;

  public String getName() {
    return name;
  }

  public List<String> getArtist() {
    return artist;
  }

  public String getAlbum() {
    return album;
  }

  public String getUrl_id() {
    return url_id;
  }

  public String getSource() {
    return source;
  }

  public boolean isPlaying() {
    return playing;
  }

  public void setPlaying(boolean playing) {
    this.playing = playing;
  }
}
