/*
 * Event parameter that carries one boolean, tagged ParamType.BOOLEAN for the base class; getFlag
 * returns it.
 */
package jp.co.melvinor.mhssf;

public final class BoolEventParam extends EventParam {
    
    public BoolEventParam(MTFPEvent evt, boolean val)
    {
        super(evt, ParamType.BOOLEAN );
		flag = val;
    }
	
	public final boolean getFlag() {
		return flag;
	}
	
	// パラメータの値
	private boolean flag;
    private MTFPEvent event;
}
