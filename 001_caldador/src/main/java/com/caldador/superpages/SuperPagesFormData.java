/*
 * Plain holder of the search criteria read from the form: keyword, business name, address,
 * location and radius. The radius field keeps only the first word of the chosen combo item and
 * stays null when none is chosen.
 */
package com.caldador.superpages;

public class SuperPagesFormData {

  private String keyword;

  private String name;

  private String address;

  private String location;

  private String radius;

  public String getKeyword() {
    return keyword;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public String getRadius() {
    return radius;
  }

  public void setRadius(String radius) {
    this.radius = radius;
  }
}
