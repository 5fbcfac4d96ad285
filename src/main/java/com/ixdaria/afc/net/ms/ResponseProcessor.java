package com.ixdaria.afc.net.ms;

import com.ixdaria.afc.adt.QueueItem;

/**
 * Base class to handle a response.
 */
public abstract class ResponseProcessor extends QueueItem implements IConstants
{
	/**
	 * lock guarding the sequence information
	 */
	private Object lock;

	/**
	 * time at which the latest request started processing
	 */
	private long startTime;

	/**
	 * the sequence number last processed, initialized to zero
	 */
	private long lastSequence;

	/**
	 * interrupted flag
	 */
	private boolean interrupted;

	/**
	 * text message
	 */
	private String message;

	/**
	 * headers
	 */
	private Headers headers;

	
	/**
	 * Create an empty instance.
	 */
	public ResponseProcessor()
	{
		lastSequence = 0;
		interrupted = false;
		lock = new Object();
	}

	/**
	 * @return the payload
	 */
	public abstract Message getPayload();

	/**
	 * Utilize the payload from the request to build the payload for the response
	 * 
	 * @param request
	 * @return
	 */
	public abstract Message exchange(Message request);

	/**
	 * @return the header
	 */
	public abstract Message getHeader();

	/**
	 * @return the trailer
	 */
	public abstract Message getTrailer();

	/**
	 * Process the request data and produce a response that wraps the payload data. Implements thread safe features that enforces sequential processing
	 * based on the sequence number of the request
	 * 
	 * @param request the request to process
	 * @return the response to transmit
	 * @throws ConnectionException
	 * @throws InterruptedException
	 */
	public Message process(Message request) throws ConnectionException, InterruptedException
	{
		// startTime is written without holding the lock.
		startTime = System.currentTimeMillis();
		long sequence = request.getSequence();

		// wait for previous sequence to complete
		synchronized (lock)
		{
			while (true)
			{
				if (interrupted)
				{
					// Waiters are woken so that each of them also sees the interrupt and fails,
					// instead of staying blocked.
					lock.notifyAll();
					throw new ConnectionException("[Response.process] Response has been interrupted");
				}

				if (sequence == lastSequence + 1)
					break;

				lock.wait();
			}
		}

		// execute this sequence
		Message response;
		try
		{
			response = exchange(request);
		}
		finally
		{
			// update last sequence number and wake up next sequence
			synchronized (lock)
			{
				// lastSequence is advanced even if exchange throws, so later sequences are not
				// left blocked.
				lastSequence = sequence;
				lock.notifyAll();
			}
		}

		return response;
	}


	/**
	 * @return Returns the message.
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * @return Returns the headers.
	 */
	public Headers getHeaders()
	{
		return headers;
	}
}
