/*
 * Holds a single string, sub_bundle, with a getter and a setter.
 */
package com.almevo.vipmusictool.Bean;

public class LocalInfo {

  private String sub_bundle;

  public String getSub_bundle() {
    return sub_bundle;
  }

  public void setSub_bundle(String sub_bundle) {
    this.sub_bundle = sub_bundle;
  }
}
