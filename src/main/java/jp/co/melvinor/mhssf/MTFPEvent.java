package jp.co.melvinor.mhssf;

/**
 * Named event with a fixed number of typed parameter slots, passed to native code.
 */
public class MTFPEvent
{
	private static final String TAG = "MTFPEvent";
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

	/**
	 * Typed getters return false, 0, 0.0f or null when the slot is empty or holds another type. An
	 * index outside the size given in the constructor throws ArrayIndexOutOfBoundsException.
	 */
	public boolean getBooleanParameter(int arg)
	{
		boolean result = false;
		if (getParameterType(arg) == PARAM_BOOLEAN) {
			result = ((BoolEventParam)this.parameters[arg]).getFlag();
		}
		return result;
	}

	public String getEventName()
	{
		return this.name;
	}

	public float getFloatParameter(int arg)
	{
		float result = 0.0f;
		if (getParameterType(arg) == PARAM_FLOAT) {
			result = ((FloatEventParam)this.parameters[arg]).getValue();
		}
		return result;
	}

	public int getIntegerParameter(int arg)
	{
		int result = 0;
		if (getParameterType(arg) == PARAM_INTEGER) {
			result = ((IntEventParam)this.parameters[arg]).getValue();
		}
		return result;
	}

	public Object getObjectParameter(int arg)
	{
		Object result = null;
		if (getParameterType(arg) == PARAM_OBJECT) {
			result = ((ObjectEventParam)this.parameters[arg]).getValue();
		}
		return result;
	}

	public int getParameterNum()
	{
		return this.parameterCount;
	}

	public int getParameterType(int arg)
	{
		int result = PARAM_NONE;
		if (parameters[arg] != null) {
			result = parameters[arg].resolveEventType();
		}
		return result;
	}

	public String getStringParameter(int arg)
	{
		String result = null;
		if (getParameterType(arg) == PARAM_STRING) {
			result = ((StringEventParam)this.parameters[arg]).getValue();
		}
		return result;
	}

	/**
	 * No type check; param must be below parameterNum.
	 */
	public void setParameter(int param, EventParam eventParam)
	{
		this.parameters[param] = eventParam;
	}
}
