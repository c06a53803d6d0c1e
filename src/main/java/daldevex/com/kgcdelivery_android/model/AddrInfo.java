/*
 * Holds one address as a serializable bean: road and lot-number address text, detail address,
 * building name, postal code, alias, type codes, region codes, coordinates, a row index and a
 * selection date. Values go in only through the setters and come out through the getters. The road
 * address, lot-number address and detail address getters pass their field through
 * CommonUtil.nullToEmpty, and the postal code getter turns any empty value into "". Every other
 * getter returns the raw field, so a string that was never set comes back as null.
 */
package daldevex.com.kgcdelivery_android.model;

import java.io.Serializable;

import daldevex.com.kgcdelivery_android.util.CommonUtil;

/**
 * 주소정보 model
 */
public class AddrInfo implements Serializable {
    private String addr2;           // 상세주소
    private String addrSelType;     // 주소 선택 타입
    private String addressAlias;      // 주소 별칭
    private String addressType;       // 주소 타입
    private String administrativeCd;            // 행정코드
    private String buildingNm;      // 건물명
    /**
     * Primitive field, so it reads 0 until setIdx is called.
     */
    private int idx;                // DB IDX
    private String jibunAddr;       // 지번주소
    /**
     * Latitude and longitude are primitive doubles and stay 0.0 until set, so an address with no
     * coordinates reads as 0.0, 0.0.
     */
    private double latitude;        // 위도
    private String legalCd;         // 법정코드
    private double longitude;       // 경도
    private String roadAddr;        // 도로명주소
    private String selDt;        // 선택일자
    private String zipCd;           // 우편번호

    public final void setSelDt(String selDt) {
        this.selDt = selDt;
    }

    public final void setZipCd(String zipCd) {
        this.zipCd = zipCd;
    }

    /**
     * Unlike the alias, type, code and building getters, this getter and the lot-number and
     * road-address getters go through CommonUtil.nullToEmpty before returning, so callers can
     * build display text from them without their own null checks.
     */
    public final String getAddr2(){return (String) CommonUtil.nullToEmpty(addr2);}
    /**
     * Returns the stored reference as is, so this can be null when setAddrSelType was never
     * called.
     */
    public final String getAddrSelType(){return addrSelType;}
    public final String getAddressAlias(){return addressAlias;}
    public final String getAddressType(){return addressType;}
    public final String getAdministrativeCd(){return administrativeCd;}
    public final String getBuildingNm(){return buildingNm;}
    public final int getIdx(){return idx;}
    public final String getJibunAddr(){return (String) CommonUtil.nullToEmpty(jibunAddr);}
    public final double getLatitude(){return latitude;}
    public final String getLegalCd(){return legalCd;}
    public final double getLongitude(){return longitude;}
    public final String getRoadAddr(){return (String) CommonUtil.nullToEmpty(roadAddr);}
    public final String getSelDt(){return selDt;}
    /**
     * Any value that CommonUtil.isEmpty treats as empty is returned as "", so callers never
     * receive such a value from this getter.
     */
    public final String getZipCd(){return !CommonUtil.isEmpty(zipCd) ? zipCd : "";}

    public final void setAddr2(String addr2){this.addr2 = addr2;}
    public final void setAddrSelType(String addrSelType){this.addrSelType = addrSelType;}
    public final void setAddressAlias(String addressAlias){this.addressAlias = addressAlias;}
    public final void setAddressType(String addressType){this.addressType = addressType;}
    public final void setAdministrativeCd(String administrativeCd){this.administrativeCd = administrativeCd;}
    public final void setBuildingNm(String buildingNm){this.buildingNm = buildingNm;}
    public final void setIdx(int idx){this.idx = idx;}
    public final void setJibunAddr(String jibunAddr){this.jibunAddr = jibunAddr;}
    public final void setLatitude(double latitude){this.latitude = latitude;}
    public final void setLegalCd(String legalCd){this.legalCd = legalCd;}
    public final void setLongitude(double longitude){this.longitude = longitude;}
    public final void setRoadAddr(String roadAddr){this.roadAddr = roadAddr;}

}
