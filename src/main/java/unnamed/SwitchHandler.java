package unnamed;

/**
 * One user control switch (UserControlManager): its status (1 on, else off), its plan, the error
 * code that the function answers with and the brokers (qslist) that it holds for.
 */
public class SwitchHandler {

    private int status;
    private String plan;
    private String errcode;
    private String[] qslist;

    public boolean isOn() {
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String[] getQslist() {
        return qslist;
    }

    public void setQslist(String[] qslist) {
        this.qslist = qslist;
    }
}
