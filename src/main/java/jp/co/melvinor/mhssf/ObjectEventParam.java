/*
 * Event parameter that carries any object, tagged ParamType.OBJECT for the base class; getValue
 * returns it.
 */
package jp.co.melvinor.mhssf;

public final class ObjectEventParam extends EventParam {
    
    public ObjectEventParam(MTFPEvent evt, Object val)
    {
        super(evt, ParamType.OBJECT );
		value = val;
    }
	
	public final Object getValue() {
		return value;
	}
	
	// パラメータの値
	private Object value;
    private MTFPEvent event;
}
