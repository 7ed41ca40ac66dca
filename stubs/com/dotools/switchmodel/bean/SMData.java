// Stand-in for com.dotools.switchmodel.bean.SMData, one switch entry of the remote switch-config reply.
package com.dotools.switchmodel.bean;

public class SMData {
    public String uadActionKey;
    public boolean adIsOpen;
    public int uadIntervalSeconds;
}
