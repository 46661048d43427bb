/*
 * Event parameter that carries one String, tagged ParamType.STRING for the base class; getValue
 * returns it.
 */
package jp.co.melvinor.mhssf;

public final class StringEventParam extends EventParam {
    
    public StringEventParam(MTFPEvent evt, String val)
    {
        super(evt, ParamType.STRING );
		value = val;
    }
	
	public final String getValue() {
		return value;
	}
	
	// パラメータの値
	private String value;
    private MTFPEvent event;
}
