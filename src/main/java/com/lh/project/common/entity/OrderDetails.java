/*
 * Plain data for one order's detail view, with its stage records in the nested FlowInfo. status is
 * the only field with a setter, so code can change it in place while every other field keeps the
 * value it was parsed with. The fee, address, staff and reservation values are kept as text, and
 * nothing here parses or checks them.
 */
package com.lh.project.common.entity;

import java.util.List;

/**
 * Order with its stage records (flowList, oldest first). orderType 2 is a long-term order.
 */
public class OrderDetails {
    private int id;
    /**
     * An int with no range check here, so any value can be set through setStatus.
     */
    private int status;
    private int orderType;
    private String orderNo;
    /**
     * Kept as text. Arithmetic on the fee needs parsing first.
     */
    private String orderFee;
    private String serviceName;
    private String serviceImgUrl;
    private String merchantName;
    private String completeAddress;
    private String serviceStaffName;
    private String serviceStaffAccount;
    /**
     * The date and the start and end times are separate strings. Nothing here combines them or
     * checks that the start comes before the end.
     */
    private String reserveDate;
    private String reserveStartTime;
    private String reserveEndTime;
    /**
     * Null if the reply has no stages. Nothing here substitutes an empty list, so callers must
     * check before iterating.
     */
    private List<FlowInfo> flowList;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderFee() {
        return orderFee;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceImgUrl() {
        return serviceImgUrl;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getCompleteAddress() {
        return completeAddress;
    }

    public String getServiceStaffName() {
        return serviceStaffName;
    }

    public String getServiceStaffAccount() {
        return serviceStaffAccount;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public String getReserveStartTime() {
        return reserveStartTime;
    }

    public String getReserveEndTime() {
        return reserveEndTime;
    }

    public List<FlowInfo> getFlowList() {
        return flowList;
    }

    /**
     * One stage of the order; flowType 4 and 5 carry the assigned staff member.
     */
    public static class FlowInfo {
        /**
         * An int read as sent. Only the staff fields below depend on its value.
         */
        private int flowType;
        private String createTime;
        private String flowContent;
        /**
         * Head image, name and account describe the staff member for this stage, separate from the
         * order-level staff fields above.
         */
        private String serviceStaffHeadImg;
        private String serviceStaffName;
        private String serviceStaffAccount;

        public int getFlowType() {
            return flowType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getFlowContent() {
            return flowContent;
        }

        public String getServiceStaffHeadImg() {
            return serviceStaffHeadImg;
        }

        public String getServiceStaffName() {
            return serviceStaffName;
        }

        public String getServiceStaffAccount() {
            return serviceStaffAccount;
        }
    }
}
