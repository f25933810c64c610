/*
 * Pairs a port name with a selection flag, both set by the constructor and changed through
 * setters.
 */
package com.taltator.ats.vts.Model;

public class PortSettingModel {


    public PortSettingModel(Boolean isSelect, String portName) {
        this.isSelect = isSelect;
        this.portName = portName;


    }

    /**
     * Boxed Boolean: it may hold null, and unboxing null throws.
     */
    Boolean isSelect;
    String portName;

    public Boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(Boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }


}
