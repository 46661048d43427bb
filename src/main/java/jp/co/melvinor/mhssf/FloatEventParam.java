/*
 * Event parameter that carries one float, tagged ParamType.FLOAT for the base class; getValue
 * returns it.
 */
package jp.co.melvinor.mhssf;

public final class FloatEventParam extends EventParam {
    
    public FloatEventParam(MTFPEvent evt, float val)
    {
        super(evt, ParamType.FLOAT );
		value = val;
    }
	
	public final float getValue() {
		return value;
	}
	
	// パラメータの値
	private float value;
    private MTFPEvent event;
}
