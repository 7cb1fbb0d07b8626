package net.garvotro.mobile2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.scic3.ciw.wrkm.sppop";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Partner";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "0.0.15";
  // Fields from product flavor
  public static final String ClientId = "CLIENT_ID_PLACEHOLDER";
  public static final String ServerDomainDev = "http://v2-dev.service.example/frt";
  public static final String ServerDomainRelease = "http://www.service.example/frt";
  public static final String ServerDomainStage = "http://v2-stage.service.example/frt";
  public static final String ServerDomainTest = "http://v2-test.service.example/frt";
  public static final int ServerState = 100;
  public static final String TENANT_ID = "A0001";
  // Fields from default config.
  public static final Boolean SKIP_SPLASH = true;
}
