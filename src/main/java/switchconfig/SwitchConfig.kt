package switchconfig

import com.dotools.switchmodel.bean.SMResponseData

/**
 * The switch-config reply that the foreground-return check reads its interval from.
 */
class SwitchConfig(val responseData: SMResponseData?)
