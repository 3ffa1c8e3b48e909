package unnamed;

/**
 * Stand-in for the custom-voice synthesis session's link to the speech cloud: the same as the
 * synthesis session's (see SynthCommunicationManager).
 */
public class CustomCommunicationManager extends SynthCommunicationManager {
}
