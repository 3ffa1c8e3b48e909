package com.evtanix.zntg;

/** The guide question that the first page's voice entry asks the intelligent adviser. */
public class ZntgGuideConfig {
    public String wencaiQuestion;
    public int questionLogid;
    public boolean hideInput;
    public boolean hideQuestion;
}
