// Stand-in for com.dotools.switchmodel.bean.SMResponseData, the reply bean of the remote
// switch-config service, parsed by Gson from the server's JSON.
package com.dotools.switchmodel.bean;

import java.util.List;

public class SMResponseData {
    public int statusCode;
    public List<SMData> data;
}
