/*
 * Holds the settings for one downloadable entry as plain mutable fields: names, a download URL, a
 * dex loader file and path, an enable value, a suffix, two signature strings, two boolean switches
 * and a Class reference. Each getter returns its field and each setter overwrites it with no
 * checks, so null is accepted and every holder of the same instance sees the change.
 */
package com.welvaren.net;

public class DatEntry {

   private String name;
   private String datZipFileName;
   private String datPackageName;
   private String datDownLoadUrl;
   private String datDexLoaderFile;
   private String datDexLoaderPath;
   /**
    * Kept as a String rather than a boolean, so callers must interpret its text; it stays null
    * until setEnable is called.
    */
   private String enable;
   private String fileSuffix;
   /**
    * Starts as an empty string while datSign and the other String fields start as null, so a fresh
    * entry returns "" from getSignature but null from getDatSign.
    */
   private String signature = "";
   private String datSign;
   /**
    * Both switches stay false until their setters are called.
    */
   private boolean openLog = false;
   private boolean updateRightNow = false;
   /**
    * Set only through setLoadClazz; nothing in this class creates or resolves the Class itself.
    */
   private Class<?> loadClazz;

   public String getDatDexLoaderFile() {
      return this.datDexLoaderFile;
   }

   public String getDatDexLoaderPath() {
      return this.datDexLoaderPath;
   }

   public String getDatDownLoadUrl() {
      return this.datDownLoadUrl;
   }

   public String getDatPackageName() {
      return this.datPackageName;
   }

   public String getDatSign() {
      return this.datSign;
   }

   public String getDatZipFileName() {
      return this.datZipFileName;
   }

   public String getEnable() {
      return this.enable;
   }

   public String getFileSuffix() {
      return this.fileSuffix;
   }

   public Class<?> getLoadClazz() {
      return this.loadClazz;
   }

   public String getName() {
      return this.name;
   }

   public String getSignature() {
      return this.signature;
   }

   public boolean isOpenLog() {
      return this.openLog;
   }

   public boolean isUpdateRightNow() {
      return this.updateRightNow;
   }

   /**
    * Stores the value that getDatDexLoaderFile returns.
    */
   public void setDatDLoaderFile(String datDexLoaderFile) {
      this.datDexLoaderFile = datDexLoaderFile;
   }

   /**
    * Stores the value that getDatDexLoaderPath returns.
    */
   public void setDatDLoaderPath(String datDexLoaderPath) {
      this.datDexLoaderPath = datDexLoaderPath;
   }

   public void setDatDownLoadUrl(String datDownLoadUrl) {
      this.datDownLoadUrl = datDownLoadUrl;
   }

   public void setDatPackageName(String datPackageName) {
      this.datPackageName = datPackageName;
   }

   public void setDatSign(String datSign) {
      this.datSign = datSign;
   }

   public void setDatZipFileName(String datZipFileName) {
      this.datZipFileName = datZipFileName;
   }

   public void setEnable(String enable) {
      this.enable = enable;
   }

   public void setFileSuffix(String fileSuffix) {
      this.fileSuffix = fileSuffix;
   }

   public void setLoadClazz(Class<?> loadClazz) {
      this.loadClazz = loadClazz;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setOpenLog(boolean openLog) {
      this.openLog = openLog;
   }

   public void setSignature(String signature) {
      this.signature = signature;
   }

   public void setUpdateRightNow(boolean updateRightNow) {
      this.updateRightNow = updateRightNow;
   }
}
