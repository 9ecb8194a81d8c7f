/*
 * One way a two-factor code can be delivered: an id, a masked display name and a free-form type
 * string, which matchesChannel compares with the DeliveryChannel enum names.
 */
package com.telvatra.godough.core.login.twofactor.model;

import com.telvatra.godough.core.model.GoDoughType;

public class TwoFactorDeliveryChannel implements GoDoughType {

    public  enum DeliveryChannel{
        EMAIL, TEXT, HARDTOKEN, SOFTTOKEN, NONE
    }

    private String channelId;
    private String maskedName;
    private String channelType;

    public String getMaskedName() {
        return maskedName;
    }

    public void setMaskedName(String maskedName) {
        this.maskedName = maskedName;
    }

    public boolean matchesChannel(DeliveryChannel channel) {
        // Compares with the constant's name ignoring case, so a type of "email" or "Email" matches
        // EMAIL, and a type that is none of the names matches no constant.
        if (getChannelType().equalsIgnoreCase(channel.name())) {
            return true;
        }
        return false;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
}
