/*
 * Event parameter that carries one int, tagged ParamType.INTEGER for the base class; getValue
 * returns it.
 */
package jp.co.melvinor.mhssf;

public final class IntEventParam extends EventParam {
    
    public IntEventParam(MTFPEvent evt, int val)
    {
        super(evt, ParamType.INTEGER );
		value = val;
    }
	
	public final int getValue() {
		return value;
	}
	
	// パラメータの値
	private int value;
    private MTFPEvent event;
}
