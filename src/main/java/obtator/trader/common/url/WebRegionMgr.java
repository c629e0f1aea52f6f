package obtator.trader.common.url;

public class WebRegionMgr {

  /** How the host of a region is looked up. */
  public enum CookbookMode {
    DEFAULT,
    IPV4,
    eTWS,
    eMCOMS
  }
}
