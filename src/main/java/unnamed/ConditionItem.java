package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.HashMap;

/**
 * A kind of condition order on the condition-order first page (NewOrderFirstPage): its name,
 * description and type code, how many use it, and the stock that a voice request named for it.
 */
public class ConditionItem {

    private String name;
    private String desc;
    private int type;
    private String useNum;
    private EQBasicStockInfo stockInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The type under the name that the setting page (NewOrderSettingPage) reads it by. */
    public int getCode() {
        return type;
    }

    public String getDescription() {
        return desc;
    }

    public String getUseNum() {
        return useNum;
    }

    public void setUseNum(String useNum) {
        this.useNum = useNum;
    }

    public EQBasicStockInfo getStockInfo() {
        return stockInfo;
    }

    public void setStockInfo(EQBasicStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    /** The statistics' parameters of a click on the item: its type. */
    public HashMap<String, String> getCbasParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        return params;
    }
}
