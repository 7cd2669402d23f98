package com.almevo.vipmusictool.Bean;

/**
 * Holds the address of a song's audio, as the music API sends it for a url lookup.
 */
public class MusicDownloadBean {

  private String url;

  public String getUrl() {
    return url;
  }
}
