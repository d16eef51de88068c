/*
 * Holds what is known of one licensed driver. The constructor fixes its identity and the licence
 * terms given with it, and the setters fill in the rest afterwards, such as the product flags,
 * core count and expiry. A field set only through a setter keeps Java's default (false, 0 or null)
 * until that setter is called, so callers must set these before reading them.
 */
package com.galletro.ellefen.ipekey.common;

import java.util.List;

/**
 * One driver covered by a control number, with the terms of its licence.
 */
public class Driver
{
   private final boolean isOEM;
   private final boolean hasBulk;
   private final String registryName;
   private final String shortName;
   private final List<String> platforms;
   private final String machineClass;
   private final String description;
   private final String version;
   /**
    * Kept as text, like the connection count below, whereas the core count is an int set later.
    */
   private final String cpu_proc;
   private final String connectionCount;
   private boolean isJDBC;
   private boolean isODBC;
   private boolean isEVAL;
   private int coreCountNumber;
   private int architectureDesignation;
   /**
    * Stored as given; nothing here parses or checks its form, so an empty or odd string passes
    * through to getExpirationDate unchanged.
    */
   private String expirationDate;
   private List<String> platformsInIPEKey;

   public Driver(boolean isOEM, boolean hasBulk, String registryName, String shortName, List<String> platforms,
                 String machineClass, String description, String version, String cpu_proc, String connectionCount)
   {
      this.isOEM = isOEM;
      this.hasBulk = hasBulk;
      this.registryName = registryName;
      this.shortName = shortName;
      // Only the reference is kept, as with the list given to setPlatformsInIPEKey, so a caller
      // that later changes its list changes what getPlatforms returns.
      this.platforms = platforms;
      this.machineClass = machineClass;
      this.description = description;
      this.version = version;
      this.cpu_proc = cpu_proc;
      this.connectionCount = connectionCount;
   }

   /**
    * The getters hand back the stored values unchanged; no getter computes anything.
    */
   public boolean getIsOEM() { return isOEM; }
   public boolean getHasBulk() { return hasBulk; }
   public String getShortName() { return shortName; }
   public List<String> getPlatforms() { return platforms; }
   public String getMachineClass() { return machineClass; }
   public String getDescription() { return description; }
   public String getVersion() { return version; }
   public String getCpu_proc() { return cpu_proc; }
   public String getConnectionCount() { return connectionCount; }
   public boolean getIsJDBC() { return isJDBC; }
   public boolean getIsODBC() { return isODBC; }
   public boolean getIsEVAL() { return isEVAL; }
   public int getCoreCountNumber() { return coreCountNumber; }
   public String getExpirationDate() { return expirationDate; }

   public void setIsJDBC(boolean isJDBC) { this.isJDBC = isJDBC; }
   public void setIsODBC(boolean isODBC) { this.isODBC = isODBC; }
   public void setIsEVAL(boolean isEVAL) { this.isEVAL = isEVAL; }
   public void setCoreCountNumber(int coreCountNumber) { this.coreCountNumber = coreCountNumber; }
   public void setArchitectureDesignation(int architectureDesignation) { this.architectureDesignation = architectureDesignation; }
   public void setExpirationDate(String expirationDate) { this.expirationDate = expirationDate; }
   public void setPlatformsInIPEKey(List<String> platformsInIPEKey) { this.platformsInIPEKey = platformsInIPEKey; }
}
