package unnamed;

/**
 * One game of the simulated-trading coin contest (HHBGameCard): its name and subtitle, whether it
 * still runs, how many joined, the prize value, the card's state type (1: started, show the match
 * time; 2: not started yet; 3: show the profit rate) with the match date (yyyyMMdd) and the player's
 * profit rate ("+1.25%").
 */
public class HHBGameModel {
    private String name;
    private String subtitle;
    private boolean active;
    private int count;
    private double value;
    private int stateType;
    private String matchTime;
    private String profitRate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getStateType() {
        return stateType;
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getProfitRate() {
        return profitRate;
    }

    public void setProfitRate(String profitRate) {
        this.profitRate = profitRate;
    }
}
