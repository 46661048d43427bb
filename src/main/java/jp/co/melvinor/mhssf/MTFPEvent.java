/*
 * Stores a named event with a fixed number of parameter slots, each filled through setParameter
 * with an EventParam. The typed getters check the slot's resolveEventType before casting, so an
 * empty slot or one of another type gives false, 0, 0.0f or null instead of throwing. An index at
 * or above the count given to the constructor throws ArrayIndexOutOfBoundsException.
 */
package jp.co.melvinor.mhssf;

public class MTFPEvent
{
	private static final String TAG = "MTFPEvent";
	/**
	 * Values that resolveEventType is compared against; PARAM_NONE marks an empty slot.
	 */
	public static int PARAM_NONE = -1;
	public static int PARAM_BOOLEAN = 0;
	public static int PARAM_INTEGER = 1;
	public static int PARAM_FLOAT = 2;
	public static int PARAM_STRING = 3;
	public static int PARAM_OBJECT = 4;
	public static int PARAM_INVALID = 5;
	private String name;
	private EventParam[] parameters;
	private int parameterCount;

	public MTFPEvent(String name, int parameterNum)
	{
		this.name = name;
		this.parameters = new EventParam[parameterNum];
		this.parameterCount = parameterNum;
	}

	public boolean getBooleanParameter(int index)
	{
		boolean result = false;
		if (getParameterType(index) == PARAM_BOOLEAN) {
			result = ((BoolEventParam)this.parameters[index]).getFlag();
		}
		return result;
	}

	public String getEventName()
	{
		return this.name;
	}

	public float getFloatParameter(int index)
	{
		float result = 0.0f;
		if (getParameterType(index) == PARAM_FLOAT) {
			result = ((FloatEventParam)this.parameters[index]).getValue();
		}
		return result;
	}

	public int getIntegerParameter(int index)
	{
		int result = 0;
		if (getParameterType(index) == PARAM_INTEGER) {
			result = ((IntEventParam)this.parameters[index]).getValue();
		}
		return result;
	}

	public Object getObjectParameter(int index)
	{
		Object result = null;
		if (getParameterType(index) == PARAM_OBJECT) {
			result = ((ObjectEventParam)this.parameters[index]).getValue();
		}
		return result;
	}

	public int getParameterNum()
	{
		return this.parameterCount;
	}

	public int getParameterType(int index)
	{
		// PARAM_NONE when nothing has been set at index.
		int result = PARAM_NONE;
		if (parameters[index] != null) {
			result = parameters[index].resolveEventType();
		}
		return result;
	}

	public String getStringParameter(int index)
	{
		String result = null;
		if (getParameterType(index) == PARAM_STRING) {
			result = ((StringEventParam)this.parameters[index]).getValue();
		}
		return result;
	}

	/**
	 * No type check; index must be below parameterNum.
	 */
	public void setParameter(int index, EventParam eventParam)
	{
		this.parameters[index] = eventParam;
	}
}
